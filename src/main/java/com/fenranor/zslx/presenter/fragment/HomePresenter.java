/*
 * Runs the home tab's requests (goods list, push list, version check and order building) and
 * routes each reply to the home fragment. Every request uses the shared Result base, so a failure
 * puts the fragment in its failed loading state, toasts the message and marks the refresh failed.
 * The success paths only hand data to the fragment. Order building overrides the failure path so
 * that codes 1 to 5 become an order status instead.
 */
package com.fenranor.zslx.presenter.fragment;

import com.fenranor.zslx.bean.HomeGoodDetailsBean;
import com.fenranor.zslx.bean.HomePushDetailsBean;
import com.fenranor.zslx.bean.VersionUpdataBean;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.fragment.home.HomeFragment;
import com.fenranor.zslx.utils.Utils;

import java.util.List;

public class HomePresenter {
    private final HomeFragment mFragment;

    public HomePresenter(HomeFragment fragment) {
        mFragment = fragment;
    }

    /**
     * A failed request: failed loading state, a toast of msg, refresh marked failed.
     */
    private abstract class Result<T> implements RetrofitClient.OnResult<T> {
        /**
         * Being a non-static inner class lets this callback reach mFragment, so each request's
         * subclass only has to supply success.
         */
        @Override
        public void failure(int code, String msg) {
            mFragment.loadingDialogFailure();
            Utils.showShort(mFragment.getActivity(), msg);
            mFragment.pushFailed();
        }
    }

    public void getHomeGoodList(String comes) {
        RetrofitClient.request(RetrofitClient.getTravelService().getHomeGoodList(comes), new Result<List<HomeGoodDetailsBean>>() {
            @Override
            public void success(List<HomeGoodDetailsBean> data) {
                mFragment.upDataGoodList(data);
            }
        });
    }

    public void getHomePushList(String comes) {
        RetrofitClient.request(RetrofitClient.getTravelService().getHomePushList(comes), new Result<List<HomePushDetailsBean>>() {
            @Override
            public void success(List<HomePushDetailsBean> data) {
                mFragment.updateHomePushList(data);
            }
        });
    }

    public void getVersionInfo() {
        // The version name of the running app is read through the fragment's activity and sent as
        // the request parameter.
        RetrofitClient.request(RetrofitClient.getUserService().getVersionInfo(Utils.getVersionName(mFragment.getActivity())),
                new Result<VersionUpdataBean>() {
                    @Override
                    public void success(VersionUpdataBean data) {
                        mFragment.updateVersion(data);
                    }
                });
    }

    /**
     * 200 (order made) and 1..5 (first missing authentication step) go to orderStatus.
     */
    public void orderBuild(String goodsId, String uid) {
        RetrofitClient.request(RetrofitClient.getTravelService().orderBuild(goodsId, uid), new Result<String>() {
            @Override
            public void success(String data) {
                mFragment.orderStatus(200);
            }

            @Override
            public void failure(int code, String msg) {
                // Example: code 3 calls orderStatus(3) with no toast and no failed loading state,
                // while code 0, code 6 or the -1 of a network error falls through to the shared
                // failure handling.
                if (code >= 1 && code <= 5) {
                    mFragment.orderStatus(code);
                } else {
                    super.failure(code, msg);
                }
            }
        });
    }
}
