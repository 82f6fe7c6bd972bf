package com.fenranor.zslx.utils;

public class StringUtil {

    /** True for null or a string that is blank after trimming. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The file suffix with its dot (".jpg" for "a/b.jpg"); "" when the name has none. */
    public static String getPicSuffix(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot);
    }
}
