/*
 * Loads a whole asset file into memory and decodes it as UTF-8, turning any failure into an empty
 * string.
 */
package mobi.zendanix.tj.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取随包发布的数据文件（assets）
 */
public class DataStore {

    /** The file's text, or "" when it cannot be read. */
    public static String readData(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
            // where they span a 1024-byte chunk border.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
