package com.fenranor.zslx.utils.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class ChangeSMSCodeTimeUtil {

    /**
     * Disables the send-code button for 60 s, showing the seconds left ("59s"), then enables it
     * again as "获取验证码".
     */
    public static void changeSMSCodeTime(final TextView textView) {
        textView.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                textView.setText("获取验证码");
                textView.setEnabled(true);
            }
        }.start();
    }
}
