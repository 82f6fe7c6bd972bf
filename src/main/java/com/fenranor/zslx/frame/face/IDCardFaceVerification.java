/*
 * Each instance holds one listener kind, chosen by the constructor used. takeLicense reads the
 * device's ANDROID_ID and asks Manager for a licence on a new thread. It posts the outcome through
 * a main-looper Handler to answer, which reports to whichever listener is set.
 */
package com.fenranor.zslx.frame.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.megvii.licensemanager.Manager;

/**
 * Asks the face/ID-card SDK's licence service whether the scanner (idCardNetWorkGet) or the
 * liveness check (netWorkWarranty) may run. The request runs on its own thread; the listener is
 * answered on the main thread, with success only when a licence was granted.
 */
public class IDCardFaceVerification {

    public interface IDCardFrontOrConVerificationListener {
        void verificationSuccess();

        void verificationFail();
    }

    public interface IDCardLiveVerificationListener {
        void verificationSuccess();

        void verificationFail();
    }

    /**
     * At most one of these is set, by the constructor; the other stays null.
     */
    private IDCardFrontOrConVerificationListener mIDCardListener;
    private IDCardLiveVerificationListener mLiveListener;

    public IDCardFaceVerification(IDCardFrontOrConVerificationListener listener) {
        mIDCardListener = listener;
    }

    public IDCardFaceVerification(IDCardLiveVerificationListener listener) {
        mLiveListener = listener;
    }

    /**
     * 身份证扫描授权
     */
    public void idCardNetWorkGet(Context context) {
        takeLicense(context, Manager.ID_CARD);
    }

    /**
     * 活体检测授权
     */
    public void netWorkWarranty(Context context) {
        takeLicense(context, Manager.LIVENESS);
    }

    /**
     * Shared by both public methods, which differ only in the product constant passed in.
     */
    private void takeLicense(Context context, final String product) {
        // Read on the calling thread, so the worker needs only this string and not the Context.
        final String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Bound to the main looper, so answer runs on the main thread whichever thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean granted;
                try {
                    // Any result above 0 counts as granted; 0, a negative result or a
                    // RuntimeException counts as refused.
                    granted = Manager.takeLicenseFromNetwork(uuid, product) > 0;
                } catch (RuntimeException e) {
                    granted = false;
                }
                // Copied to a final local because granted is assigned on two paths, and the posted
                // Runnable can only capture an effectively final value.
                final boolean result = granted;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(result);
                    }
                });
            }
        }).start();
    }

    private void answer(boolean granted) {
        if (mIDCardListener != null) {
            if (granted) {
                mIDCardListener.verificationSuccess();
            } else {
                mIDCardListener.verificationFail();
            }
        }
        if (mLiveListener != null) {
            if (granted) {
                mLiveListener.verificationSuccess();
            } else {
                mLiveListener.verificationFail();
            }
        }
    }
}
