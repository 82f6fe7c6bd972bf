/*
 * Fetches an order by uid and order id for the audit screen and hands update the nested details
 * object, leaving failures to ScreenResult.
 */
package com.fenranor.zslx.presenter.activity.examine;

import com.fenranor.zslx.bean.OrderDetailsBody;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.examine.ExamineAuditActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class ExamineAuditPresenter extends BasePresenter<IBaseView> {
    private final ExamineAuditActivity mActivity;

    public ExamineAuditPresenter(ExamineAuditActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void getOrderDetails(String uid, String orderID) {
        RetrofitClient.request(RetrofitClient.getTravelService().getOrderDetails(uid, orderID),
                new RetrofitClient.ScreenResult<OrderDetailsBody>(mActivity) {
                    @Override
                    public void success(OrderDetailsBody data) {
                        // update sees null in two cases: no body at all, or a body whose details
                        // was not filled.
                        mActivity.update(data == null ? null : data.getDetails());
                    }
                });
    }
}
