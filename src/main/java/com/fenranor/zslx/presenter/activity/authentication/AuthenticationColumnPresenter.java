/*
 * Loads one user's authentication-step statuses and hands them to the activity's upData. Only
 * success is overridden, so a failed request is left to ScreenResult, which is built with the
 * activity.
 */
package com.fenranor.zslx.presenter.activity.authentication;

import com.fenranor.zslx.bean.AuthenticationColumnBean;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.authentication.AuthenticationColumnActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class AuthenticationColumnPresenter extends BasePresenter<IBaseView> {
    /**
     * Kept as the concrete activity type so its own methods, such as upData, can be called.
     */
    private final AuthenticationColumnActivity mActivity;

    public AuthenticationColumnPresenter(AuthenticationColumnActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void getAuthenticationColumn(String uid) {
        RetrofitClient.request(RetrofitClient.getTravelService().getAuthenticationColumn(uid),
                new RetrofitClient.ScreenResult<AuthenticationColumnBean>(mActivity) {
                    @Override
                    public void success(AuthenticationColumnBean data) {
                        mActivity.upData(data);
                    }
                });
    }
}
