/*
 * Reads text from assets or from the file system and writes text files, all as UTF-8. Both readers
 * use one private loop that drains the stream and closes it. Each public method turns a failure
 * into "" or false instead of throwing.
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** A config file shipped in assets; "" when missing. */
    public static String readConfig(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (Exception e) {
            return "";
        }
    }

    /** The file's text; "" when it can't be read. */
    public static String readFile(String path) {
        try {
            return read(new FileInputStream(path));
        } catch (Exception e) {
            return "";
        }
    }

    /** Writes the text, creating missing folders; false on failure. */
    public static boolean writeFile(String path, String content) {
        try {
            File file = new File(path);
            // A bare file name has no parent, so no folder is created for it.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream replaces any earlier content of the file rather than appending to
            // it.
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.close();
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            byte[] buf = new byte[4096];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            // The loop stops at the first read that returns 0 or -1, the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The finally block closes the stream the caller opened, even when reading throws.
            in.close();
        }
    }
}
