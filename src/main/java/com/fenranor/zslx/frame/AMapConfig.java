/*
 * Manages one static AMap location client. getAMapConfig releases any earlier client, then starts
 * a new one whose fix goes to the caller's listener. getLocationInfo copies a fix's province, city
 * and district into SPUtil, and locationOnDestroy stops and frees the client.
 */
package com.fenranor.zslx.frame;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.landetro.utilslibs.util.SPUtil;

/**
 * One AMap location client: a single high-accuracy fix with its address.
 */
public class AMapConfig {

    /**
     * Shared by all callers: a second getAMapConfig replaces the first client, so only the latest
     * listener gets a fix.
     */
    private static AMapLocationClient mLocationClient;

    public static void getAMapConfig(Context context, AMapLocationListener listener) {
        locationOnDestroy();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        // The application context keeps this static client from holding on to an Activity.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(listener);
        mLocationClient.startLocation();
    }

    /** Keeps province, city and district in SPUtil. */
    public static void getLocationInfo(Context context, AMapLocation location) {
        // With no context or no fix, nothing is written and earlier values stay.
        if (context == null || location == null) {
            return;
        }
        SPUtil.put(context, "province", location.getProvince());
        SPUtil.put(context, "city", location.getCity());
        SPUtil.put(context, "district", location.getDistrict());
    }

    public static void locationOnDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // Cleared so a repeated call does nothing.
            mLocationClient = null;
        }
    }
}
