/*
 * Loads the user's orders into the order fragment. On any non-200 code or a network error it
 * toasts the message and tells the fragment to show its no-orders state instead.
 */
package com.fenranor.zslx.presenter.fragment;

import com.fenranor.zslx.bean.OrderDetails;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.fragment.home.OrderFragment;
import com.fenranor.zslx.utils.Utils;

import java.util.List;

public class OrderPresenter {
    private final OrderFragment mFragment;

    public OrderPresenter(OrderFragment fragment) {
        mFragment = fragment;
    }

    public void getOrderList(String uid) {
        RetrofitClient.request(RetrofitClient.getTravelService().getOrderList(uid), new RetrofitClient.OnResult<List<OrderDetails>>() {
            @Override
            public void success(List<OrderDetails> data) {
                mFragment.upDataOrderList(data);
            }

            @Override
            public void failure(int code, String msg) {
                // Unlike the other fragment presenters, this failure path touches no loading
                // dialog; it only toasts and clears the list.
                Utils.showShort(mFragment.getActivity(), msg);
                mFragment.upDataOrderListNull();
            }
        });
    }
}
