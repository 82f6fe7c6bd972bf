/*
 * Fetches the signed-in user's profile and the version info for the fragment and passes each one
 * to it. Both requests share one failure path: the failed loading state, a toast of the message
 * and a failed refresh. A profile success also marks the refresh done.
 */
package com.fenranor.zslx.presenter.fragment;

import com.fenranor.zslx.bean.UserInfo;
import com.fenranor.zslx.bean.VersionUpdataBean;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.fragment.home.MyFragment;
import com.fenranor.zslx.utils.Utils;

public class MyPresenter {
    private final MyFragment mFragment;

    public MyPresenter(MyFragment fragment) {
        mFragment = fragment;
    }

    /**
     * A failed request: failed loading state, a toast of msg, refresh marked failed.
     */
    private abstract class Result<T> implements RetrofitClient.OnResult<T> {
        @Override
        public void failure(int code, String msg) {
            mFragment.loadingDialogFailure();
            Utils.showShort(mFragment.getActivity(), msg);
            mFragment.pushFailed();
        }
    }

    public void getUserInfo(String uid) {
        RetrofitClient.request(RetrofitClient.getUserService().getUserInfo(uid), new Result<UserInfo>() {
            @Override
            public void success(UserInfo data) {
                mFragment.update(data);
                // Only the profile request ends the refresh with pushSuccess; a successful version
                // check leaves the refresh state as it is.
                mFragment.pushSuccess();
            }
        });
    }

    public void getVersionInfo() {
        RetrofitClient.request(RetrofitClient.getUserService().getVersionInfo(Utils.getVersionName(mFragment.getActivity())),
                new Result<VersionUpdataBean>() {
                    @Override
                    public void success(VersionUpdataBean data) {
                        mFragment.updateVersion(data);
                    }
                });
    }
}
