/*
 * Loads one configuration table in the background and hands it to the game. loadTable records the
 * request and starts a LoadTableTask, whose result comes back through loadTableEnd; that method
 * stores the data and reports true or false to the game. The task picks a full download, a local
 * read, or a patch download that is either merged into the local copy or returned beside it
 * unmerged. When a step fails it retries and falls back to a full download. Downloads rotate
 * through a pipe-separated host list, and results are saved under the writable config directory
 * between ^-- markers for later local reads.
 */
package com.velvatro.helper;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.cocos.helper.RGCocosCallbackHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Protocol;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;

public class AssetsLoaderHelper {
    public static final String Tag = "AssetsLoaderHelper";
    private static AssetsLoaderHelper _instance = null;

    /**
     * True from loadTable until loadTableEnd; while it is set, a repeat request for the same files
     * is answered true without starting a new task.
     */
    private boolean downLock = false;
    /**
     * The table data and rowPatchData below hold the last result and are emptied when a new load
     * starts, so readers see empty strings until loadTableEnd fills them.
     */
    private String tableData = "";
    private String rowPatchData = "";
    /**
     * The localFile and targetFile pair identifies the load in progress, so loadTable can spot a
     * duplicate request.
     */
    private String localFile;
    private String targetFile;
    private LoadTableTask curTask = null;
    /**
     * Set when the request has a row-patch URL; loadTableEnd then splits a two-element result into
     * table data and patch data.
     */
    private boolean checkRowPatch = false;

    /**
     * Holds one request's file names, URLs and host list, passed to the task as its single
     * parameter.
     */
    public class TableInfo
    {
        private String downUrlComp;
        private String downUrlPatch;
        private String downUrlRowPatch;
        private String cdnList;
        private String localFile;
        private String targetFile;

        TableInfo(String localFileVal,String targetFileVal,String compUrl,String patchUrl,String rowPatchUrl,String cdns)
        {
            this.downUrlComp = compUrl;
            this.downUrlPatch = patchUrl;
            this.downUrlRowPatch = rowPatchUrl;
            this.cdnList = cdns;
            this.localFile = localFileVal;
            this.targetFile = targetFileVal;
        }

        public String getDownUrlComp() {
            return downUrlComp;
        }

        public String getDownUrlPatch() {
            return downUrlPatch;
        }

        public String getDownUrlRowPatch() {
            return downUrlRowPatch;
        }

        public String getCdnList() {
            return cdnList;
        }

        public String getLocalFile() {
            return localFile;
        }

        public String getTargetFile() {
            return targetFile;
        }
    }

    public static AssetsLoaderHelper getInstance()
    {
        if(_instance == null)
        {
            _instance = new AssetsLoaderHelper();
        }

        return _instance;
    }

    /**
     * Returns false only when a required argument is empty; otherwise returns true, whether it
     * started a task or found the same load already running.
     */
    public boolean loadTable(String localFileVal, String targetFileVal, String compUrl, String patchUrl, String rowPatchUrl, String cdns)
    {
        if (localFileVal.isEmpty() || targetFileVal.isEmpty() || compUrl.isEmpty())
        {
            return false;
        }

        if (downLock) {
            if(localFileVal.equals(localFile) && targetFileVal.equals(targetFile)) {
                return true;
            }else{
                // A different load replaces the running one; a cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, so only the new task reports back.
                if(curTask!=null)
                {
                    curTask.cancel(true);
                }
            }
        }

        checkRowPatch = rowPatchUrl!=null && !rowPatchUrl.isEmpty();
        tableData = "";
        rowPatchData = "";
        localFile = localFileVal;
        targetFile = targetFileVal;
        downLock = true;
        curTask = new LoadTableTask();
        // execute runs doInBackground on a worker thread and onPostExecute on the main thread.
        curTask.execute(new TableInfo(localFileVal,targetFileVal,compUrl,patchUrl,rowPatchUrl,cdns));
        return true;
    }

    /**
     * A null or empty result reports false and leaves both contents empty. With a row patch
     * expected and two elements, element 0 is the local table and element 1 the patch; otherwise
     * only element 0 is kept. The lock is cleared only after the game is told.
     */
    public void loadTableEnd(String[] result)
    {
        String resultVal = "false";
        if (result != null && result.length>0)
        {
            if(checkRowPatch && result.length==2)
            {
                tableData = result[0];
                rowPatchData = result[1];
            }
            else
            {
                tableData = result[0];
            }
            resultVal = "true";
            Log.d(Tag, "Load table end,OK");
        }
        RGCocosCallbackHelper.loadTableCallback(resultVal);
        downLock = false;
        curTask = null;
    }

    /**
     * Works as a loop over loadType (0 full download, 1 local only, 2 patch download) and
     * patchType (0 merged patch, 1 row patch returned unmerged); retryTimes counts failed rounds
     * against RetryMaxTime.
     */
    class LoadTableTask extends AsyncTask<TableInfo,Void,String[]>
    {
        private TableInfo tbInfo;
        private int loadType = 0; // 0:完整下载，1：本地数据，2：差分下载
        private int retryTimes = 0;
        private final int RetryMaxTime = 3;

        /**
         * The length given before the first marker of the last download, or -1; doPatch keeps a
         * merge only when the result has exactly this length.
         */
        private int checkLength = -1;

        private int patchType = 0; //0:普通差分，1：行差分

        /**
         * Set by readLocalPatchFile from the row-patch URL; it names the file that a fetched row
         * patch is saved to.
         */
        private String patchFileName = "";

        protected String[] doInBackground(TableInfo... params) {
            tbInfo = params[0];
            // Patch mode depends only on the patch URL; a row-patch URL then decides which kind of
            // patch is fetched.
            loadType = tbInfo.getDownUrlPatch().isEmpty() ? 0 : 2;
            patchType = tbInfo.getDownUrlRowPatch().isEmpty() ? 0 : 1;

            // The same local and target name means the local copy is already current, so nothing
            // is downloaded.
            if (tbInfo.getLocalFile().equals(tbInfo.getTargetFile())) {
                loadType = 1;
            }

            while (!this.isCancelled()) {
                String downUrl = "";
                String downData = "";
                String localData = "";

                if (loadType != 1) {
                    downUrl = tbInfo.getDownUrlComp();
                    if (loadType == 2) {
                        if(patchType == 1)
                        {
                            downUrl = tbInfo.getDownUrlRowPatch();
                        }
                        else
                        {
                            downUrl = tbInfo.getDownUrlPatch();
                        }

                    }
                    if(patchType == 1 && loadType == 2)
                    {
                        //尝试先读本地的patch文件
                        downData = readLocalPatchFile();
                        // A null result means the cached patch is missing or invalid, so the patch
                        // is downloaded instead.
                        if(downData==null)
                        {
                            downData = DownloadTable(downUrl);
                        }
                    }
                    else
                    {
                        downData = DownloadTable(downUrl);
                    }

                    // With a known length, an empty patch is let through here and the merge's
                    // length check decides the round instead.
                    if (loadType == 2 && checkLength > 0) {
                        //完整性检测模式下不检查下载结果
                    }
                    else if(patchType == 1 && downData!=null) {
                        // A row patch counts as fetched even when empty, as long as it is not
                        // null.
                        Log.d(Tag, "get row patch ok!");
                    }
                    else
                    {
                        if (downData == null || downData.isEmpty()) {
                            // In patch mode, the rounds with retryTimes 0 and 1 retry the same
                            // mode, the round with 2 switches to a full download, and a failure at
                            // 3 ends the loop: three patch tries, then one full try.
                            if (retryTimes >= RetryMaxTime) {
                                break;
                            }

                            if (retryTimes > 1) {
                                loadType = 0;
                            }
                            retryTimes++;
                            continue;
                        }
                    }
                }

                if (this.isCancelled()) {
                    break;
                }

                // Patch and local modes need the local copy; if it is unreadable, the load
                // restarts as a full download with a fresh retry budget.
                if (loadType != 0) {
                    localData = readLocalFile();
                    if (localData == null || localData.isEmpty()) {
                        //本地数据读取失败，全部重新下载
                        loadType = 0;
                        retryTimes = 0;
                        continue;
                    }
                }

                if (this.isCancelled()) {
                    break;
                }

                if(loadType == 2) {
                    if(patchType == 1)
                    {
                        // Saved under the name taken from the row-patch URL so readLocalPatchFile
                        // finds it on a later load; if no name could be derived, nothing is saved.
                        if(!patchFileName.isEmpty())
                        {
                            saveDataToFile(downData,patchFileName);
                        }

                        //不合并数据，直接返回本地和差分数据
                        return new String[]{localData,downData};
                    }
                    else
                    {
                        //进行差分合并
                        downData = doPatch(localData, downData);
                    }
                }
                else if (loadType == 1) {
                    //直接使用本地的数据
                    downData = localData;
                }

                if (this.isCancelled()) {
                    break;
                }

                // Fewer than 100 characters counts as a failed round, and the next round is a full
                // download.
                if (downData == null || downData.isEmpty() || downData.length() < 100)//完整数据至少100个字符
                {
                    if (retryTimes >= RetryMaxTime) {
                        break;
                    }
                    loadType = 0;
                    retryTimes++;
                } else {
                    //写文件
                    if(loadType!=1 && patchType!=1)
                    {
                        // Local-only data is already on disk, and in row-patch setups the full
                        // table is never written to the target file.
                        saveDataToFile(downData, tbInfo.getTargetFile());
                    }
                    return new String[]{downData};
                }
            }
            // Reached on cancellation or when the retries run out; a null result makes
            // loadTableEnd report false.
            return null;

        }

        @Override
        protected void onPostExecute(String[] strings) {
            if(strings==null || strings.length==0)
            {
                Log.d(Tag, "load data failed!!!");
            }
            AssetsLoaderHelper.getInstance().loadTableEnd(strings);
        }

        /**
         * Makes up to three GET attempts and returns the data between the two ^-- markers of the
         * first valid response, or null. A valid body splits into exactly three pieces: for
         * 1234^--abc^-- the data is abc and checkLength becomes 1234, unless row patches are in
         * use. A body with an empty first piece leaves checkLength at -1.
         */
        private String DownloadTable(String downUrl)
        {
            String[] cdns = null;
            if(!tbInfo.getCdnList().isEmpty())
            {
                cdns = tbInfo.getCdnList().split("\\|");
            }
            String serCfgTable = null;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout( 45, TimeUnit.SECONDS)
                    .readTimeout(45,TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1,Protocol.HTTP_2)))
                    .build();
            for(int n=0;n<3;n++) {
                try {
                    // Cleared on each attempt so a length from an earlier failed attempt is never
                    // used.
                    checkLength = -1;
                    Request req = new Request.Builder()
                            .url(downUrl)
                            .get()
                            .build();

                    Response response = client.newCall(req).execute();
                    // Any status from 200 to 206 is taken as success.
                    if (response.code() >= 200 && response.code() <= 206) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(response.body().byteStream(), "utf-8"));
                        String line = null;
                        // Lines are rejoined with newline characters, so a trailing line break is
                        // dropped.
                        String text = br.readLine();
                        while ((line = br.readLine())!=null)
                        {
                            if(text == null)
                            {
                                text = line;
                            }
                            else
                            {
                                text = text + "\n" + line;
                            }
                        }
                        br.close();
                        //判断下载的数据是否有效
                        if(text!=null && text.length()>=6) //数据格式:^--len1^--data^--
                        {
                            String[] parts = text.split("\\^--",-1);
                            if(parts.length==3) {
                                serCfgTable = parts[1];
                                if(!parts[0].isEmpty() && patchType!=1)
                                {
                                    // A non-numeric length throws, and the catch treats that as a
                                    // failed attempt.
                                    checkLength = Integer.parseInt(parts[0]);
                                }
                                break;
                            }
                            else
                            {
                                Log.d(Tag, "download data error 2");
                            }
                        }
                        else
                        {
                            Log.d(Tag, "download data error 1");
                        }
                    }
                    response.close();

                    // After a failed attempt the URL moves to the next host: the first listed host
                    // found in it is replaced by the one after it, wrapping around, so with hosts
                    // a|b a URL on a goes to b and then back to a. An exception from the request
                    // skips this step, so the same host is tried again.
                    if (cdns != null && cdns.length>1) {
                        int i = 0;
                        while (i < cdns.length) {
                            int nextIdx = (i + 1) % cdns.length;
                            String fromHost = cdns[i];
                            String toHost = cdns[nextIdx];
                            if (downUrl.indexOf(fromHost) >= 0) {
                                downUrl = downUrl.replace(fromHost, toHost);
                                Log.d(Tag, "switch url:" + downUrl);
                                break;
                            }
                            i++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return serCfgTable;
        }

        /**
         * The cached file name is the row-patch URL's text from its first config_row onward; a URL
         * ending in /config_row_7.txt gives config_row_7.txt in the writable config directory. A
         * URL without config_row throws, which leaves patchFileName empty and returns null.
         */
        private String readLocalPatchFile()
        {
            try {
                if(tbInfo.getDownUrlRowPatch().isEmpty())
                {
                    return null;
                }
                String[] urlParts = tbInfo.getDownUrlRowPatch().split("config_row");
                patchFileName = "config_row" + urlParts[1];
                String fileName = Cocos2dxHelper.getWritablePath() + "/config/" + patchFileName;
                File file = new File(fileName);
                if (file.exists()) {
                    InputStream inputStream = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    String line = null;
                    String text = br.readLine();
                    while ((line = br.readLine())!=null)
                    {
                        if(text == null)
                        {
                            text = line;
                        }
                        else
                        {
                            text = text + "\n" + line;
                        }
                    }
                    inputStream.close();
                    //判断本地patch文件数据是否有效
                    if(text!=null && text.length()>=6) //数据格式:^--data^--
                    {
                        // Accepts the same three-piece form as downloads and returns the middle
                        // piece.
                        String[] parts = text.split("\\^--",-1);
                        if(parts.length!=3) {
                            Log.d(Tag, "local patch file data error!");
                            return null;
                        }
                        return parts[1];
                    }
                    else
                    {
                        Log.d(Tag, "local patch file data error!");
                        return null;
                    }
                }
                else
                {
                    Log.d(Tag, "no local patch file!");
                    return null;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Prefers the copy saved in the writable config directory and falls back to the one
         * bundled in assets. It returns an empty string, never null, when neither copy is usable,
         * when the text is under 100 characters, or when the text lacks exactly two markers.
         */
        private String readLocalFile()
        {
            try {
                String fileName = Cocos2dxHelper.getWritablePath() + "/config/" + tbInfo.getLocalFile();
                InputStream inputStream;
                File file = new File(fileName);
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                }
                else
                {
                    AssetManager am = Cocos2dxHelper.getAssetManager();
                    if(am.list("config").length>0)
                    {
                        inputStream = am.open("config/" + tbInfo.getLocalFile());
                    }
                    else
                    {
                        Log.d(Tag, "no local file error!");
                        return "";
                    }
                }

                InputStreamReader isr = new InputStreamReader(inputStream,"UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                String text = br.readLine();
                while ((line = br.readLine())!=null)
                {

                    if(text == null)
                    {
                        text = line;
                    }
                    else
                    {
                        text = text + "\n" + line;
                    }
                }
                inputStream.close();
                //判断本地文件数据是否有效
                if(text!=null && text.length()>=100) //数据格式:^--data^--
                {
                    String[] parts = text.split("\\^--",-1);
                    if(parts.length!=3) {
                        Log.d(Tag, "local file data error!");
                        return "";
                    }
                    return parts[1];
                }
                else
                {
                    Log.d(Tag, "local file data error!");
                    return "";
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return "";
            }
        }

        private String doPatch(String localData,String patchData)
        {
            try {
                String[] mdDatas = patchData.split("@\\|@",-1);
                StringBuilder mergedDataStr = new StringBuilder(localData.length()+patchData.length());
                mergedDataStr.append(localData);
    
                for(int i=0;i<mdDatas.length;i++)
                {
                    String data = mdDatas[i];
                    if(data.isEmpty())
                    {
                        continue;
                    }
                    String[] itemDatas = data.split("\\^@\\^",-1);
    
                    if(itemDatas.length==2)
                    {
                        // indexOf greater than 0 requires a non-empty operation before the first
                        // @.
                        if(itemDatas[0].indexOf("@")>0)
                        {
                            String key = itemDatas[0].split("@",-1)[1];
                            String ops = itemDatas[0].split("@",-1)[0];
                            String dval = itemDatas[1];
    
                            if(ops.equals("MM") || ops.equals("DD"))
                            {
                                int ps = -1;
                                if(mergedDataStr.indexOf(key+"^@^")==0)
                                {
                                    ps = 0;
                                }
                                else
                                {
                                    ps = mergedDataStr.indexOf("@|@" + key+"^@^");
                                }
                                if (ps>=0)
                                {
                                    int pe = mergedDataStr.indexOf("@|@",ps+3);
                                    // A record at the start has no leading separator, so its
                                    // trailing one is removed with it; a later record takes its
                                    // leading separator and stops before the next one.
                                    if(ps==0 && pe>ps)
                                    {
                                        pe += 3;
                                    }
    
                                    if(pe>ps)
                                    {
                                        mergedDataStr.delete(ps,pe);
                                    }
                                    else
                                    {
                                        // The last record has no following separator, so it runs
                                        // to the end.
                                        mergedDataStr.delete(ps,mergedDataStr.length());
                                    }
                                }
                            }
                            if(ops.equals("MM") || ops.equals("NN"))
                            {
                                mergedDataStr.append(new StringBuilder(6+key.length()+dval.length()).append("@|@").append(key).append("^@^").append(dval));
                            }
                        }
                    }
                }
    
                // A merge is kept only when the download gave a positive length and the result
                // matches it exactly; the empty return otherwise makes the round fail.
                if(checkLength>0 && mergedDataStr.length()==checkLength)
                {
                    return mergedDataStr.toString();
                }
                Log.d(Tag, "TBP merge patch check failed!");
                return "";
            }
            catch (Exception ex)
            {
                return "";
            }
        }

        /**
         * 写文本文件，保存在可写目录的 config 子目录下
         *
         * @param datas 需要保存的内容
         */
        private boolean saveDataToFile(String datas, String fileName) {
            // The markers make the file split into three pieces, which readLocalFile and
            // readLocalPatchFile can parse.
            datas = "^--" + datas + "^--";

            String dataPath = Cocos2dxHelper.getWritablePath() + "/config/";
            String filePath = dataPath + fileName;
            try {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // The old file is removed and recreated empty, so the seek below lands at 0 and
                // the file holds only the new data.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();


                // Mode rwd writes each change to the file's content through to storage
                // synchronously.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.seek(file.length());
                // getBytes uses the default charset, which on Android is UTF-8, matching the UTF-8
                // readers.
                raf.write(datas.getBytes());
                raf.close();
            } catch (Exception e) {
                Log.e(Tag, "Error on write File:" + e);
                return false;
            }
            return true;
        }
    }

    /**
     * Empty while a load is running or after a failed one; loadTableEnd fills it.
     */
    public String getTableContent() {
        return tableData;
    }

    /**
     * Non-empty only after a row-patch load returned both parts.
     */
    public String getRowPatchContent() {
        return rowPatchData;
    }
}
