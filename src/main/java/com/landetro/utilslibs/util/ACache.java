/*
 * Stores and reads strings as UTF-8 files in an ACache folder under the app's cache directory, one
 * file per key, named by the key's hashCode. get creates the folder, and put creates it again in
 * case it has been removed since. getAsString reads the whole file back. A failed write is only
 * logged, and a failed read answers null.
 */
package com.landetro.utilslibs.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * String cache kept as files under the app's cache dir (ACache/), one file per key.
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // For example, key "a" has hashCode 97, so it maps to a file named 97.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        OutputStream out = null;
        try {
            mDir.mkdirs();
            // FileOutputStream truncates the file, so a put replaces any earlier value for the
            // key.
            out = new FileOutputStream(file(key));
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.kLog().i("ACache put failed: " + e);
        } finally {
            close(out);
        }
    }

    /** null when absent or unreadable. */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream, so a value of any length comes
            // back whole.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
