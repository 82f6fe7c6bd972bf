/*
 * Runs the two requests of email verification: emailVerifySendCode asks for a code to be sent to
 * the address, and emailVerify submits the address with that code. Each reports success to its own
 * activity method and leaves failures to ScreenResult.
 */
package com.fenranor.zslx.presenter.activity.authentication;

import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.authentication.EmailAuthenticationActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class EmailAuthenticationPresenter extends BasePresenter<IBaseView> {
    private final EmailAuthenticationActivity mActivity;

    public EmailAuthenticationPresenter(EmailAuthenticationActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void emailVerifySendCode(String uid, String email) {
        RetrofitClient.request(RetrofitClient.getTravelService().emailVerifySendCode(uid, email),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                        // The response body is not used; success alone moves the screen on.
                        mActivity.sendEmailCodeSuccess();
                    }
                });
    }

    public void emailVerify(String uid, String email, String code) {
        RetrofitClient.request(RetrofitClient.getTravelService().emailVerify(uid, email, code),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                        // Again only success matters, and data is ignored.
                        mActivity.emailVerifySuccess();
                    }
                });
    }
}
