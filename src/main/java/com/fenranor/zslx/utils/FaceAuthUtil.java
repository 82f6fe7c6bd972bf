package com.fenranor.zslx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a scanned image as a local file before it is uploaded.
 */
public class FaceAuthUtil {

    /**
     * Path of the file the last getAliyunPathByByte call wrote; null when it wrote nothing.
     */
    public static String localAbsolutePath;

    /**
     * Writes data to uid_side.jpg in the app's files folder, shows it in iv and leaves the path in
     * localAbsolutePath.
     */
    public static void getAliyunPathByByte(byte[] data, int side, String uid, ImageView iv) {
        localAbsolutePath = null;
        if (data == null || data.length == 0) {
            return;
        }
        Context context = iv.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, uid + "_" + side + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            localAbsolutePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
    }
}
