/*
 * Serves the ID-card screen's requests. userPhotoDisPlay loads the stored photo addresses,
 * uploadPhotoUrl records where one photo went, upLoadIDCardInfo sends delta, and
 * authenticationForPhoto closes the dialog and tells the screen. Every request except
 * uploadPhotoUrl uses ScreenResult and reports only success; uploadPhotoUrl uses a plain OnResult
 * and reports both outcomes together with the position.
 */
package com.fenranor.zslx.presenter.activity.authentication;

import com.fenranor.zslx.bean.UserPhotoInfoUrl;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.authentication.IDCardAuthenticationActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class IDCardAuthenticationPresenter extends BasePresenter<IBaseView> {
    private final IDCardAuthenticationActivity mActivity;

    public IDCardAuthenticationPresenter(IDCardAuthenticationActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void userPhotoDisPlay(String uid) {
        RetrofitClient.request(RetrofitClient.getTravelService().userPhotoDisPlay(uid),
                new RetrofitClient.ScreenResult<UserPhotoInfoUrl>(mActivity) {
                    @Override
                    public void success(UserPhotoInfoUrl data) {
                        // data reaches the screen as received, null included.
                        mActivity.uploadPhotoDisplay(data);
                    }
                });
    }

    /**
     * Tells the server where the photo of this position (2 front, 3 back, 4 liveness) was stored.
     */
    public void uploadPhotoUrl(String uid, final int position, String url) {
        // position is final so both callbacks can hand it back: a back-side upload (3) ends in
        // upLoadIDCardSuccess(3) or upLoadIDCardFail(3, msg).
        RetrofitClient.request(RetrofitClient.getTravelService().uploadPhotoUrl(uid, position, url),
                new RetrofitClient.OnResult<String>() {
                    @Override
                    public void success(String data) {
                        mActivity.upLoadIDCardSuccess(position);
                    }

                    @Override
                    public void failure(int code, String msg) {
                        mActivity.upLoadIDCardFail(position, msg);
                    }
                });
    }

    public void upLoadIDCardInfo(String uid, String delta) {
        RetrofitClient.request(RetrofitClient.getTravelService().upLoadIDCardInfo(uid, delta),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                        // The response body is dropped; the screen only learns that the request
                        // worked.
                        mActivity.upLoadIDCardInfo();
                    }
                });
    }

    public void authenticationForPhoto(String uid) {
        RetrofitClient.request(RetrofitClient.getTravelService().authenticationForPhoto(uid),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                        // the screen only finishes, so the loading dialog is closed here
                        mActivity.loadingDialogSuccess();
                        mActivity.authenticationForPhotoSuccess();
                    }
                });
    }
}
