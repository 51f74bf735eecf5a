/*
 * Each post starts its own thread, writes the JSON body as UTF-8 and reads either the normal or
 * the error stream depending on the status. The exchange is logged, and the result goes back
 * through a Handler on the main looper, so the callback never runs on the worker thread. Only
 * status 200 counts as success: any other status, including other 2xx codes, reaches onFail with
 * the body as its description.
 */
package com.ms.sdk.base.net.ms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the MS server off the main thread. The reply body goes to onSuccess, an HTTP error
 * or a failed connection to onFail, both on the main thread; the callback may be null.
 */
public class MsRequest {
    private static final String TAG = "MS-SDK:MsRequest";

    public static void post(Context context, final String url, final String jsonBody, final SDKRouterCallBack callBack) {
        // Built on the calling thread but bound to the main looper, so post can be called from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Ten seconds for connecting and for each read; a timeout is an IOException
                    // and ends in onFail with code -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(jsonBody.getBytes("UTF-8"));
                    out.close();
                    final int code = connection.getResponseCode();
                    // Statuses below 400 read the normal stream and 400 and up read the error
                    // stream, which can be null; read then returns "", so a 404 with no body gives
                    // onFail(404, "", null).
                    final String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    MSLog.i(TAG, url + " -> " + code + " " + body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack == null) {
                                return;
                            }
                            // A 201 reply has a body yet still goes to onFail with 201 as its
                            // code.
                            if (code == HttpURLConnection.HTTP_OK) {
                                callBack.onSuccess(String.valueOf(code), body);
                            } else {
                                callBack.onFail(code, body, null);
                            }
                        }
                    });
                } catch (final IOException e) {
                    MSLog.e(TAG, url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                // Code -1 marks a transport failure, distinct from any HTTP
                                // status.
                                callBack.onFail(-1, "network error: " + e.getMessage(), null);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8; a null stream yields an empty
     * string.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }
}
