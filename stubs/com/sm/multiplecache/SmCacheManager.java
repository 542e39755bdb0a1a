/*
 * Stand-in for the multi-place cache library com.sm.multiplecache (outside code that can't be had
 * here). It keeps each value in several places: the app's SharedPreferences and a file in the
 * app's files dir, and with enableShare(true) also a file in a shared folder on external storage,
 * so a value survives the loss of one place (and, shared, a reinstall). get() answers from the
 * first place that holds the key and writes it back to the others.
 */
package com.sm.multiplecache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SmCacheManager {
    private static final String NAME = "sm_multiple_cache";

    private final SharedPreferences prefs;
    private final List<File> files = new ArrayList<>();

    private SmCacheManager(Context context, boolean share) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        files.add(new File(context.getFilesDir(), NAME + ".json"));
        if (share && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            files.add(new File(Environment.getExternalStorageDirectory(), "." + NAME + "/" + NAME + ".json"));
        }
    }

    public static class Builder {
        private final Context context;
        private boolean share;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableShare(boolean share) {
            this.share = share;
            return this;
        }

        public SmCacheManager build() {
            return new SmCacheManager(context, share);
        }
    }

    public synchronized Object get(String key) {
        String value = prefs.getString(key, null);
        for (int i = 0; value == null && i < files.size(); i++) {
            value = read(files.get(i)).optString(key, null);
        }
        if (value != null) {
            put(key, value);
        }
        return value;
    }

    public synchronized void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
        for (File file : files) {
            JSONObject json = read(file);
            try {
                json.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            write(file, json.toString());
        }
    }

    public synchronized void clear() {
        prefs.edit().clear().commit();
        for (File file : files) {
            file.delete();
        }
    }

    private static JSONObject read(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void write(File file, String text) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
