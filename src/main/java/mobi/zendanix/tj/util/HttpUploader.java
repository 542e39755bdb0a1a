/*
 * Sends statistics by HTTP POST and blocks the calling thread. One overload posts a single event
 * as UTF-8 text; the other posts a zip file and, on success, empties the log it was built from.
 * Both turn any exception into an error text, judge the response body with isSuccess, and then
 * call exactly one callback method.
 */
package mobi.zendanix.tj.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.sdk.ZendaNixSDK;

/**
 * 统计数据上传（在调用线程上同步执行）
 */
public class HttpUploader {
    /**
     * Ten seconds, used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    public interface UploadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Posts one encoded event. Calls exactly one of the callback's methods; the result text is
     * for the log.
     */
    public static String upload(String data, String url, UploadCallback callback) {
        String result;
        try {
            // A null data or any IO failure lands in the catch; the error text then fails
            // isSuccess, so onFailure runs.
            result = post(url, "text/plain; charset=utf-8", data.getBytes("UTF-8"));
        } catch (Exception e) {
            result = "upload error: " + e;
        }
        if (isSuccess(result)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
        return result;
    }

    /**
     * Posts the zipped user-action log. On success the log and the zip are emptied, so the next
     * upload carries only new records, and the zip is returned; on failure both stay for the next
     * try and null is returned.
     */
    public static File upload(Context context, File requestDataFile, File zipFile, String url, UploadCallback callback) {
        String result;
        try {
            result = post(url, "application/zip", readFile(zipFile));
        } catch (Exception e) {
            result = "upload error: " + e;
        }
        Logger.log("user action upload: " + result);
        if (!isSuccess(result)) {
            callback.onFailure();
            return null;
        }
        try {
            // openFileOutput uses only the file name, so this truncates the file of that name in
            // the app's private files directory to zero bytes.
            context.openFileOutput(requestDataFile.getName(), Context.MODE_PRIVATE).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After this delete, the returned File still names the zip's path.
        zipFile.delete();
        callback.onSuccess();
        return zipFile;
    }

    /** The server answers {"code":"0",...} when it has taken the data. */
    private static boolean isSuccess(String result) {
        try {
            // A body that is not JSON, such as "HTTP 500" or an error text, throws and counts as
            // failure; a missing code gives an empty string, which also fails.
            return "0".equals(new JSONObject(result).optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String post(String url, String contentType, byte[] body) throws IOException {
        // The URL passes through ZendaNixSDK.resolveUrl before the connection opens.
        HttpURLConnection conn = (HttpURLConnection) new URL(ZendaNixSDK.resolveUrl(url)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200 returns a short text without reading the body, and
            // isSuccess rejects that text because it is not JSON.
            if (status != HttpURLConnection.HTTP_OK) {
                return "HTTP " + status;
            }
            InputStream in = conn.getInputStream();
            String text = new String(readAll(in), "UTF-8");
            in.close();
            return text;
        } finally {
            // disconnect runs on every path, including after an exception while writing or
            // reading.
            conn.disconnect();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
