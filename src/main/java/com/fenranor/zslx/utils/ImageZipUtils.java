package com.fenranor.zslx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression before upload.
 */
public class ImageZipUtils {

    /**
     * Re-encodes the image at path as a JPEG of quality 60 beside it (name_zip.jpg) and returns the
     * new path; the original path when the image can't be read or written.
     */
    public static String compressUpImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File zip = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_zip.jpg");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            return zip.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
