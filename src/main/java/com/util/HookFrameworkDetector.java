package com.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports a hook framework only when its library is mapped into this process and a matching frame
 * is on the current call stack.
 */
public class HookFrameworkDetector {
	
	private static String xposedJarName = "XposedBridge.jar";
	private static String xposedBridgeClassName = "de.robv.android.xposed.XposedBridge";
	private static String substratePackageName = "com.saurik.substrate";
	private static String substrateHookClassName = "com.saurik.substrate.MS$2";
	
    private static String placeholder = "a";

	public static boolean isXposedInstalled(){
		boolean findLibRet =  findLibraryInMaps(xposedJarName);
		if(!findLibRet){
			return false;
		}else{
			return hasXposedStackFrame();
		}
	}
	
	/**
     * Loop through the memory mapped files of the current process to find a library
     * @param libraryName The name of the library to look for
     * @return Whether the library was found
     */
	private static boolean findLibraryInMaps(String libraryName) {
        // Any read or parse error counts as not found.
        try {
            Set<String> librariesInProcess = new HashSet<String>();
            // Get the pid
            int pid = android.os.Process.myPid();
            // Get memory mappings
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/maps"));
            // Load file to list
            String line;
            while ( (line = reader.readLine()) != null ) {
            	if (line.endsWith(".so") || line.endsWith(".jar")) {
                    // The path is the text after the last space, so "7f00-7f10 r-xp 0 fd:00 12
                    // /system/lib/libc.so" yields "/system/lib/libc.so".
                    int n = line.lastIndexOf(" ");
                    librariesInProcess.add(line.substring(n + 1));
                }
            }
            reader.close();
         // The library is there
            for (String s : librariesInProcess) {
                // Substring match, so a package name such as "com.saurik.substrate" matches any
                // mapped path containing it.
                if (s.contains(libraryName)) {return true;}
            }
        } catch (Throwable t) {
            return false;
        }
        // The library is not mapped into memory
        return false;
    }

	public static boolean isSubstrateInstalled(){
		boolean findLibRet =  findLibraryInMaps(substratePackageName);
		if(!findLibRet){
			return false;
		}else{
			return hasSubstrateStackFrame();
		}
	}
	
	// check the current stack trace for signs of Xposed
    private static boolean hasXposedStackFrame() {
        try {
        	// Throwing and catching captures the current call stack without a separate API.
        	throw new Exception("");
        } catch (Exception e) {
        	StackTraceElement[] stackTraces = e.getStackTrace();
        	if(stackTraces!=null){
	        	try{	        		
	        		for (StackTraceElement ste : stackTraces) {
	                    if (ste.getClassName().equals(xposedBridgeClassName)) {
	                        return true;
	                    }
	                }
	        	}catch(Exception ex){
	        		ex.printStackTrace();
	        	}
        	}
        }
        return false;
    }
    
    // check the current stack trace for signs of Substrate
    private static boolean hasSubstrateStackFrame() {
    	try {
        	throw new Exception("");
        } catch (Exception e) {
        	StackTraceElement[] stackTraces = e.getStackTrace();
        	if(stackTraces!=null){
	        	try{	        		
	        		int zygoteInitCount = 0;
	        		for (StackTraceElement ste : stackTraces) {
	        			if (ste.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                            zygoteInitCount++;
                            // ZygoteInit normally appears once; a second frame is taken as a sign
                            // of hooking.
                            if (zygoteInitCount == 2) {
                            	return true;
                            }
                        }
	        			
	                    if (ste.getClassName().equals(substrateHookClassName)) {
	                        return true;
	                    }
	                }
	        	}catch(Exception ex){
	        		ex.printStackTrace();
	        	}
        	}
        }
        return false;
    }
}
