package com.fpx.mvpdesign;

import android.app.Activity;

import com.landetro.utilslibs.ZProgressHUD;

/**
 * MVP base screen: names its presenter and drives one loading HUD.
 */
public abstract class BaseActivity<V extends IBaseView, P extends BasePresenter<V>> extends Activity {

    private ZProgressHUD mProgressHUD;

    /**
     * The screen's presenter. Screens build it in their own set-up, so this may answer null
     * before that has run.
     */
    public abstract P createPresenter();

    public void showLoading() {
        if (mProgressHUD == null) {
            mProgressHUD = new ZProgressHUD(this);
        }
        mProgressHUD.show();
    }

    public void dismissLoadingSuccess() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    public void dismissLoadingFailure() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismissWithFailure();
        }
    }

    @Override
    protected void onDestroy() {
        // A HUD left open would outlive its window.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        super.onDestroy();
    }
}
