/*
 * Loads one order's details for the contract-signed screen by uid and order id and passes the
 * inner details to update. A missing body becomes null, so update must accept null; failures are
 * left to ScreenResult.
 */
package com.fenranor.zslx.presenter.activity.contract;

import com.fenranor.zslx.bean.OrderDetailsBody;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.contract.ContractSignSuccessActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class ContractSignSuccessPresenter extends BasePresenter<IBaseView> {
    private final ContractSignSuccessActivity mActivity;

    public ContractSignSuccessPresenter(ContractSignSuccessActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void getOrderDetails(String uid, String orderID) {
        RetrofitClient.request(RetrofitClient.getTravelService().getOrderDetails(uid, orderID),
                new RetrofitClient.ScreenResult<OrderDetailsBody>(mActivity) {
                    @Override
                    public void success(OrderDetailsBody data) {
                        // Guards against a null body; getDetails may still return null itself.
                        mActivity.update(data == null ? null : data.getDetails());
                    }
                });
    }
}
