/*
 * Sends the login request and, on a code-200 reply, tells the screen the loading succeeded and
 * passes it the returned UserInfo and the typed password to save. Any other code or a network
 * error goes to ScreenResult, which shows the failed loading state and a toast.
 */
package com.fenranor.zslx.presenter.activity.user;

import com.fenranor.zslx.bean.UserInfo;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.user.LoginActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class LoginPresenter extends BasePresenter<IBaseView> {
    private final LoginActivity mActivity;

    public LoginPresenter(LoginActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * The password is final because the anonymous callback reads it after the reply arrives, to
     * hand it to saveSpConfig with the user info.
     */
    public void userLogin(String mobile, final String password, String source, String version, String mobileSeq) {
        RetrofitClient.request(RetrofitClient.getUserService().userLogin(mobile, password, source, version, mobileSeq),
                new RetrofitClient.ScreenResult<UserInfo>(mActivity) {
                    @Override
                    public void success(UserInfo userInfo) {
                        // saveSpConfig leaves the screen without closing the loading dialog
                        mActivity.loadingDialogSuccess();
                        mActivity.saveSpConfig(userInfo, password, true);
                    }
                });
    }
}
