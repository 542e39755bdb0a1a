/*
 * Fetches one image on a background thread and reports it through a ResultCallback on the main
 * thread. doInBackground leaves the status and a failure message in fields. onPostExecute reads
 * those fields to choose the callback, so both steps share state through the task instance.
 */
package com.veldezo.zendanix.sdk.base.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.veldezo.zendanix.sdk.base.helper.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.sdk.ZendaNixSDK;

/**
 * Loads a picture from a URL off the main thread. An HTTP 200 reply gives onSuccess with the
 * decoded bitmap (null when it can't be decoded); anything else gives onFailure.
 */
public class ImageLoader extends AsyncTask<String, Void, Bitmap> {
    private final ResultCallback<Bitmap> callback;
    private final String tag;
    /**
     * Status of the reply, or -1 when an exception was thrown. It stays 0 until the background
     * step runs.
     */
    private int code;
    private String message;

    /**
     * The context is neither stored nor used. The tag is handed back unchanged to whichever
     * callback runs.
     */
    public ImageLoader(Context context, String tag, ResultCallback<Bitmap> callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Only the first parameter is used, and it passes through ZendaNixSDK.resolveUrl
            // before the connection opens.
            HttpURLConnection conn = (HttpURLConnection) new URL(ZendaNixSDK.resolveUrl(urls[0])).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The stream is decoded before the finally block disconnects. A body that
                    // doesn't decode leaves code at 200 with a null bitmap.
                    return BitmapFactory.decodeStream(conn.getInputStream());
                }
                message = "图片加载失败（" + code + "）";
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Logger.logException(e);
            // An exception thrown while decoding also lands here, so a 200 reply with a failing
            // decode is reported as -1.
            code = -1;
            message = "图片加载失败";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(bitmap, tag);
        } else {
            callback.onFailure(code, message, tag);
        }
    }
}
