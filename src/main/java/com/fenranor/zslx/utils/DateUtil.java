package com.fenranor.zslx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Today as yyyyMMdd (the date folder of uploaded objects). */
    public static String formatCurrentTime() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
