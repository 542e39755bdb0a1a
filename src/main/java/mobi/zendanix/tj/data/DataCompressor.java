/*
 * Turns a string into a gzip stream of its UTF-8 bytes, Base64-encoded without line breaks.
 */
package mobi.zendanix.tj.data;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 事件数据压缩：gzip后Base64，便于作为文本保存和发送
 */
public class DataCompressor {

    public static String compress(String data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data.getBytes("UTF-8"));
            // close must come before toByteArray, because it finishes the deflate data and writes
            // the gzip trailer. Reading earlier would give a cut-off stream.
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
