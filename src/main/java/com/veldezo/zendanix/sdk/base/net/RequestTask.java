/*
 * Sends one JSON POST on a background thread and reports the outcome through a ResultCallback on
 * the main thread, showing an optional loading dialog meanwhile. The setters take effect only when
 * called before execute, because post reads network, timeout, longRunning and cacheEnabled from
 * the background thread. doInBackground fills a Response holder through post, with at most one
 * retry. onPostExecute dismisses the dialog and chooses the callback from Response.code.
 */
package com.veldezo.zendanix.sdk.base.net;

import android.content.Context;
import android.net.Network;
import android.os.AsyncTask;

import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.helper.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobi.zendanix.sdk.ZendaNixSDK;

/**
 * POSTs a JSON body to a URL off the main thread. Params: [0] URL, [1] body. The callback gets
 * the body of an HTTP 200 reply, else the status (or -1 when nothing came back) and a message.
 */
public class RequestTask extends AsyncTask<String, Void, RequestTask.Response> {
    private final ResultCallback<String> callback;
    /**
     * When set, the connection is opened through this Network instead of the default route.
     */
    private Network network;
    private NewLoadingProgressDialog loadingDialog;
    /**
     * Milliseconds, cast to int for both connection timeouts.
     */
    private long timeout = 10000;
    private String tag;
    private boolean shouldRetry;
    private boolean longRunning;
    private boolean cacheEnabled;

    /**
     * Carries the result from the background thread to onPostExecute. code stays 0 until a reply
     * arrives, and body is set only for a 200 reply.
     */
    static class Response {
        int code;
        String body;
        String message;
    }

    /** The context is not needed for the request itself. */
    public RequestTask(Context context, ResultCallback<String> callback) {
        this.callback = callback;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setLoadingDialog(NewLoadingProgressDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** One more attempt when the connection itself fails. */
    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    /** A long-running request waits three times the timeout for its reply. */
    public void setLongRunning(boolean longRunning) {
        this.longRunning = longRunning;
    }

    /** Lets the connection use the HTTP cache. */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    protected void onPreExecute() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected Response doInBackground(String... params) {
        Response response = new Response();
        try {
            try {
                post(params[0], params[1], response);
            } catch (IOException e) {
                if (!shouldRetry) {
                    throw e;
                }
                Logger.e("请求失败，重试一次：" + params[0]);
                post(params[0], params[1], response);
            }
        } catch (Exception e) {
            Logger.logException(e);
            // -1 means no HTTP status was obtained, which tells a network failure apart from a
            // server status.
            response.code = -1;
            response.message = "网络连接失败，请稍后再试";
        }
        return response;
    }

    private void post(String address, String body, Response response) throws IOException {
        URL url = new URL(ZendaNixSDK.resolveUrl(address));
        // With no Network set, the connection goes through the default route.
        HttpURLConnection conn = (HttpURLConnection) (network != null ? network.openConnection(url) : url.openConnection());
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout((int) timeout);
            // Example: with timeout 10000 and longRunning set, the read timeout is 30000 ms and
            // the connect timeout stays at 10000 ms.
            conn.setReadTimeout((int) (longRunning ? timeout * 3 : timeout));
            conn.setUseCaches(cacheEnabled);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode runs only after the body has been written and its stream closed.
            response.code = conn.getResponseCode();
            if (response.code == HttpURLConnection.HTTP_OK) {
                response.body = read(conn.getInputStream());
            } else {
                // A status other than 200 leaves body null, and the message carries the status
                // number.
                response.message = "服务器异常（" + response.code + "）";
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Collects every chunk first and decodes the whole body as UTF-8 in one step, so a multi-byte
     * character split across two 4096-byte reads is still decoded correctly.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The loop stops when read returns -1 at end of stream, or 0.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    protected void onPostExecute(Response response) {
        // The dialog is dismissed before either callback runs.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (response.code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(response.body, tag);
        } else {
            callback.onFailure(response.code, response.message, tag);
        }
    }
}
