/*
 * Sends the change-password request with the uid, old, new and repeated passwords, and tells the
 * screen only when the server answers with code 200. Any other code or a network error goes to
 * ScreenResult's failed loading state and toast.
 */
package com.fenranor.zslx.presenter.activity.user;

import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.user.ModifyPassWordActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class ModifyPassWordPresenter extends BasePresenter<IBaseView> {
    private final ModifyPassWordActivity mActivity;

    public ModifyPassWordPresenter(ModifyPassWordActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * The four strings are passed to the service as given; this method does no checks of its own.
     */
    public void modifyPassword(String uid, String oldPassWord, String newPassWord, String rePassWord) {
        RetrofitClient.request(RetrofitClient.getUserService().modifyPassWord(uid, oldPassWord, newPassWord, rePassWord),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                        mActivity.modifyPasswordSuccess();
                    }
                });
    }
}
