// Stand-in for the Cocos engine's JS bridge: there is no script engine, so every script is kept
// (for a run or test to read) and printed.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        scripts.add(value);
        System.out.println("evalString: " + value);
        return 1;
    }
}
