/*
 * Picks network endpoints by measuring them. startLineTest takes a JSON array of hosts and starts
 * one thread per host that sends a GET to that host's server-list path. The first host to answer
 * 200 is reported through RGCocosCallbackHelper.SetFastLineHost, and if every host fails, the
 * first host in the array is reported instead. cdnDownloadBenchmark downloads one file from each
 * listed host, one at a time, chaining the tasks through a queue. When the queue drains it reports
 * the host with the highest bytes-per-second through SetFastDownloadURL. The two paths share no
 * fields.
 */
package com.velvatro.helper;

import android.util.Log;

import com.cocos.helper.RGCocosCallbackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Protocol;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;

public class PingHelper {
    public static final String Tag = "PingHelper";

    /**
     * Created on the first getInstance call and reused after that, so the benchmark queue, flag
     * and best result below belong to that one object.
     */
    private static PingHelper _instance;

    /**
     * Built on the first cdnDownloadBenchmark call and reused by every DownloadRunnable after
     * that.
     */
    private OkHttpClient _httpClient = null;
    /**
     * Holds downloads waiting their turn. It is also the lock for _hasRunningTask,
     * _maxDownloadSpeed and _fastestURL inside enqueueTask and runNextTaskIfExists.
     */
    private Queue<Runnable> _taskQueue = new LinkedList();
    /**
     * Set when a task is posted and cleared by that task's callback, so at most one download runs
     * at a time.
     */
    private boolean _hasRunningTask = false;
    /**
     * Starts below zero so the first result is recorded even when it is a failure's 0. Nothing
     * here resets it, so a later benchmark must beat the best speed of earlier runs.
     */
    private float _maxDownloadSpeed = -1.0F;
    /**
     * Holds the host entry from the download list (DownloadRunnable.url), not the full URL with
     * protocol and suffix.
     */
    private String _fastestURL = null;

    /**
     * An empty serverListHost means no line has answered HTTP 200 yet. backUpLine is the first
     * entry of the last list. lineNum counts lines that have not failed.
     */
    static private String serverListHost = "";
    static private String backUpLine = "";
    /**
     * Atomic because several testLine threads decrement it at the same time.
     */
    static private final AtomicInteger lineNum = new AtomicInteger(0);

    public static PingHelper getInstance(){
        if(_instance==null){
            _instance = new PingHelper();
        }

        return _instance;
    }

    PingHelper() {

    }

    //use http request to get  the latency to this  server
    //get the fastest line , set to the  lua layer.
    public void startLineTest(String lineNames){
        try {
            JSONArray obj = new JSONArray(lineNames);

            // Set before any thread starts, so every thread counts down from the full number of
            // lines.
            lineNum.set(obj.length());

            // An empty array starts no thread and reports nothing.
            if(obj.length() > 0)
            {
                backUpLine = obj.get(0).toString().replace("https://","");
                for(int i = 0; i < obj.length(); i++)
                {
                    testLine(obj.get(i).toString().replace("https://",""));
                }
            }
        }
        catch (JSONException err){
            // On a parse error no line is tested, and the reported host is whatever backUpLine
            // holds from an earlier call, or empty if there was none.
            Log.e(Tag, err.getLocalizedMessage());
            serverListHost = backUpLine;
            RGCocosCallbackHelper.SetFastLineHost(serverListHost);
        }
    }

    public boolean isInChina() {
        return false;
    }
    /**
     * Starts one thread per host. Only the thread that finds serverListHost still unset reports
     * the host. A non-200 reply or an exception counts lineNum down.
     */
    public static void testLine(final String hostName) {
        // Each host gets its own thread because HttpURLConnection blocks until the reply arrives.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                // Starts at 1 so a thread that got 200 never takes the fallback branch below. Only
                // failing threads replace it with the decremented counter.
                int linesLeft = 1;

                try {
                    URL url = new URL("https://" + hostName+ "/appServerListServlet");
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {

                        Log.e(Tag, "HttpURLConnection.HTTP_OK!!!" + hostName);
                        // Locking the class makes the check-and-set of serverListHost atomic. If
                        // two hosts answer at the same moment, only one of them is reported.
                        synchronized (PingHelper.class) {
                        if(serverListHost.equals("")) {
                            Log.e(Tag, "SetFastLineHost!!!" + hostName);
                            //在首个TEST返回的时候,直接赋值
                            serverListHost = hostName;
                            RGCocosCallbackHelper.SetFastLineHost(serverListHost);

                        }
                        }

                    }
                    else{
                        Log.e(Tag, "HttpURLConnection.IP:" + hostName + " Error=" + responseCode);
                        // A success never decrements, so any successful line keeps the counter
                        // above zero. Example: with 3 lines where 1 succeeds, the counter ends at
                        // 1 and no fallback happens.
                        linesLeft = lineNum.decrementAndGet();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    linesLeft = lineNum.decrementAndGet();
                } finally {
                    // Releases whatever streams the connection opened and disconnects.
                    // IOExceptions raised while closing are ignored.
                    if (conn != null) {
                        try {
                            if (conn.getInputStream() != null) {
                                conn.getInputStream().close();
                            }
                            if (conn.getOutputStream() != null) {
                                conn.getOutputStream().close();
                            }
                            if (conn.getErrorStream() != null) {
                                conn.getErrorStream().close();
                            }
                        } catch (IOException e) {
                            // void
                        }
                        conn.disconnect();
                    }
                }

                try {
                    // Only the thread whose decrement reaches 0 reports the backup line, which
                    // means every line failed. Example: 3 lines all fail, the counter goes 2, 1,
                    // 0, and the third failing thread reports backUpLine.
                    if(linesLeft <= 0)
                    {
                        Log.e(Tag, "No Line Useful!!!");
                        serverListHost = backUpLine;
                        RGCocosCallbackHelper.SetFastLineHost(serverListHost);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Downloads from each host in turn and reports the fastest one.
    public void cdnDownloadBenchmark(String httpProtocol,String downloadList,String suffix)
    {

        String[] hostList = null;
        int resourceSiteCount = 0;

        // A benchmark request that arrives while a download is running is ignored entirely,
        // including its host list.
        synchronized (_taskQueue) {
            if (this._hasRunningTask) {
                return;
            }
        }

        if (this._httpClient == null) {

            // Follows plain and HTTPS redirects and allows HTTP/1.1 and HTTP/2.
            this._httpClient = new OkHttpClient().newBuilder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .protocols(Collections.unmodifiableList(Arrays.asList(new Protocol[]{Protocol.HTTP_1_1, Protocol.HTTP_2})))
                    .build();
        }

        try {
            // If parsing fails, hostList stays null, so nothing is enqueued and no result is
            // reported.
            JSONArray obj = new JSONArray(downloadList);
            resourceSiteCount = obj.length();

            if(resourceSiteCount > 0)
            {
                String [] tmpHostList  = new String[resourceSiteCount];

                for(int i = 0; i < resourceSiteCount; i++)
                {
                    tmpHostList[i] = obj.getString(i);
                }

                hostList =   tmpHostList;
            }
        }catch (JSONException err){
            Log.e(Tag, err.getLocalizedMessage());

        }

        if (hostList != null && hostList.length > 0) {
            for (int i = 0; i < resourceSiteCount; ++i) {
                String host = hostList[i];
                // The first enqueue starts at once and the rest wait in the queue, so hosts are
                // measured in list order.
                enqueueTask(new DownloadRunnable(httpProtocol,host,suffix, this._httpClient,this));
            }
        }
    }



    /**
     * Starts the task on the UI thread when nothing is running, otherwise queues it. If no
     * activity is available and nothing is running, the task is neither run nor queued.
     */
    private void enqueueTask(Runnable runnable)
    {
        synchronized (_taskQueue) {
            if (this._hasRunningTask) {
                this._taskQueue.add(runnable);
            } else if(org.cocos2dx.lib.Cocos2dxHelper.getActivity()!=null) {
                org.cocos2dx.lib.Cocos2dxHelper.getActivity().runOnUiThread(runnable);
                this._hasRunningTask = true;
            }
        }
    }

    /**
     * Records the finished task's speed, then starts the next queued task or, if none is left,
     * reports the best host.
     */
    private void runNextTaskIfExists(float speed,String fullUrl) {
        synchronized (_taskQueue) {
            // Strictly greater, so on a tie the earlier host stays fastest. Example: results of 0
            // (failure), 2,000,000 and 1,500,000 B/s leave the second host as _fastestURL.
            if (speed > this._maxDownloadSpeed) {
                this._maxDownloadSpeed = speed;
                this._fastestURL = fullUrl;
            }

            // Callbacks clear _hasRunningTask before calling this. If the flag were still set, no
            // further task would start and no result would be reported.
            if (!this._hasRunningTask) {
                if (this._taskQueue.size() > 0) {
                    Runnable runnable = this._taskQueue.poll();
                    if (Cocos2dxHelper.getActivity() != null) {
                        Cocos2dxHelper.getActivity().runOnUiThread(runnable);
                        this._hasRunningTask = true;
                    }
                } else {
                    // Reached only once the queue is empty and no task is running, so the report
                    // happens once after the last download. It can be null if no task ever
                    // finished.
                    RGCocosCallbackHelper.SetFastDownloadURL(_fastestURL);
                }
            }

        }
    }

    /**
     * Performs one timed download. Every outcome clears the helper's flag and calls
     * runNextTaskIfExists, which keeps the queue moving.
     */
    class DownloadRunnable implements Runnable {
        private String url;
        private String suffix;
        private String protocol;
        private OkHttpClient client;
        private PingHelper helper;

        public DownloadRunnable(String protocol,String url,String suffix, OkHttpClient client, PingHelper helper) {
            this.protocol = protocol;
            this.url = url;
            this.suffix = suffix;
            this.client = client;
            this.helper = helper;
        }

        public void run() {
            String fullUrl = protocol + url + suffix;
            Request request = (new Request.Builder()).url(fullUrl).build();
            // enqueue makes the call asynchronous, so run returns at once on the UI thread, and
            // the callbacks run on an OkHttp thread.
            this.client.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    // A failed call counts as 0 B/s for this host.
                    DownloadRunnable.this.helper._hasRunningTask = false;
                    DownloadRunnable.this.helper.runNextTaskIfExists(0.0F,DownloadRunnable.this.url);
                }

                public void onResponse(Call call, Response response) throws IOException {
                    float speed = 0.0F;
                    byte[] bytes = new byte[4096];
                    InputStream stream = null;

                    // Breaking out of badStatus is the non-2xx path, and breaking out of readFailed
                    // is an IOException while reading. Any other Throwable advances the queue and
                    // is then rethrown.
                    badStatus: {
                        long totalSize;
                        readFailed: {
                            try {
                                // Accepts status codes 200 through 206 inclusive. Anything else
                                // closes the response and reports 0 B/s.
                                if (response.code() < 200 || response.code() > 206) {
                                    response.close();
                                    break badStatus;
                                }

                                // Timing starts after the response headers have arrived, so only
                                // the time spent reading the body is measured.
                                long startTimeNano = System.nanoTime();
                                stream = response.body().byteStream();

                                // Reads the body in 4096-byte chunks until end of stream and
                                // counts only the bytes read.
                                for(totalSize = 0L; true; ) {
                                    int partSize = stream.read(bytes);
                                    if (partSize == -1) {
                                        break;
                                    }
                                    totalSize += partSize;
                                }

                                // Elapsed time is in nanoseconds. Example: 1,000,000 bytes in 500 ms
                                // gives 1,000,000 / 0.5 = 2,000,000 B/s.
                                long usedTimeNano = System.nanoTime() - startTimeNano;
                                speed = (float)totalSize / ((float)usedTimeNano * 0.000000001F);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // speed is still 0 here because it is assigned only after the
                                // whole body has been read.
                                break readFailed;
                            } catch (Throwable e) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e1) {
                                        Log.e(Tag, e1.toString());
                                    }
                                }

                                Log.i(Tag, "download complete " + fullUrl + " speed " + speed + " B/s");
                                DownloadRunnable.this.helper._hasRunningTask = false;
                                DownloadRunnable.this.helper.runNextTaskIfExists(speed,DownloadRunnable.this.url);
                                throw e;
                            }

                            // Normal path: the body was read fully and speed holds the measured
                            // rate.
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    Log.e(Tag, e.toString());
                                }
                            }

                            Log.i(Tag, "download complete " + fullUrl + " speed " + speed + " B/s");
                            DownloadRunnable.this.helper._hasRunningTask = false;
                            DownloadRunnable.this.helper.runNextTaskIfExists(speed,DownloadRunnable.this.url);
                            return;
                        }

                        // Reached after a read error, so the host is reported at 0 B/s.
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                Log.e(Tag, e.toString());
                            }
                        }

                        Log.i(Tag, "download complete " + fullUrl + " speed " + speed + " B/s");
                        DownloadRunnable.this.helper._hasRunningTask = false;
                        DownloadRunnable.this.helper.runNextTaskIfExists(speed,DownloadRunnable.this.url);
                        return;
                    }

                    // Reached after a non-2xx status. The stream was never opened, so this only
                    // reports 0 B/s and advances the queue.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            Log.e(Tag, e.toString());
                        }
                    }

                    Log.i(Tag, "download complete " + fullUrl + " speed " + speed + " B/s");
                    DownloadRunnable.this.helper._hasRunningTask = false;
                    DownloadRunnable.this.helper.runNextTaskIfExists(speed,DownloadRunnable.this.url);
                }
            });
        }
    }
}
