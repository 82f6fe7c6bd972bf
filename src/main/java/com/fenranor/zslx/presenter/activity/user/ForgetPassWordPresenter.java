/*
 * Backs the password reset in two calls. forgetPassWordSMS requests a code for the phone, and
 * forgetPassWord sends the phone, code and both password fields, then hands the phone back to
 * passWordResetSuccess. Both use ScreenResult, so failures follow its handling.
 */
package com.fenranor.zslx.presenter.activity.user;

import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.user.ForgetPassWordActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class ForgetPassWordPresenter extends BasePresenter<IBaseView> {
    private final ForgetPassWordActivity mActivity;

    public ForgetPassWordPresenter(ForgetPassWordActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * The screen has already started the countdown; only a failure is shown.
     */
    public void forgetPassWordSMS(String phone) {
        RetrofitClient.request(RetrofitClient.getUserService().forgetPassWordSMS(phone),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                    }
                });
    }

    /**
     * phone is final so the success callback can return it; password and rePassword are both sent
     * as given, with no comparison here.
     */
    public void forgetPassWord(final String phone, String code, String password, String rePassword) {
        RetrofitClient.request(RetrofitClient.getUserService().forgetPassWord(phone, code, password, rePassword),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                        mActivity.passWordResetSuccess(phone);
                    }
                });
    }
}
