/*
 * Shows a modal loading dialog built in code: a spinner above a message, with padding scaled to
 * the screen density. dismissWithFailure swaps the spinner for a failure text and closes the
 * dialog after a delay through a main-thread Handler. show cancels any pending close and restores
 * the spinner and the stored message, so the same dialog can be shown again after a failure.
 */
package com.landetro.utilslibs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small loading dialog: a spinner and a message. dismissWithFailure shows a failure text for a
 * moment, then closes.
 */
public class ZProgressHUD extends Dialog {

    /**
     * Milliseconds the failure text stays visible before the dialog closes.
     */
    private static final long FAILURE_DELAY = 1000;

    private final ProgressBar mProgressBar;
    private final TextView mMessageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mMessage = "加载中...";

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ZProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // 16 dp in pixels: at density 2.0 this gives 32 px around the content and 16 px above the
        // message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(context);
        mMessageView = new TextView(context);
        mMessageView.setPadding(0, pad / 2, 0, 0);
        root.addView(mProgressBar);
        root.addView(mMessageView);
        setContentView(root);
    }

    public void setMessage(String message) {
        mMessage = message;
        mMessageView.setText(message);
    }

    @Override
    public void show() {
        // Without this, a failure close posted earlier would shut this new showing.
        mHandler.removeCallbacks(mDismiss);
        mProgressBar.setVisibility(View.VISIBLE);
        // Uses mMessage rather than the view's text, because dismissWithFailure may have
        // overwritten the view.
        mMessageView.setText(mMessage);
        super.show();
    }

    public void dismissWithFailure() {
        mProgressBar.setVisibility(View.GONE);
        mMessageView.setText("加载失败");
        mHandler.removeCallbacks(mDismiss);
        mHandler.postDelayed(mDismiss, FAILURE_DELAY);
    }
}
