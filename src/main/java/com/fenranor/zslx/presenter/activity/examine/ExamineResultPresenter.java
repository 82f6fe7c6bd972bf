/*
 * Serves the result screen with two requests. getOrderDetails passes an order's nested details, or
 * null, to update, and signTravel submits the order and calls signResult on success. Only
 * signTravel overrides failure, to pick out one code, and it passes every other code to
 * ScreenResult's own handling through super.
 */
package com.fenranor.zslx.presenter.activity.examine;

import com.fenranor.zslx.bean.OrderDetailsBody;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.examine.ExamineResultActivity;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;

public class ExamineResultPresenter extends BasePresenter<IBaseView> {
    private final ExamineResultActivity mActivity;

    public ExamineResultPresenter(ExamineResultActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void getOrderDetails(String uid, String orderID) {
        RetrofitClient.request(RetrofitClient.getTravelService().getOrderDetails(uid, orderID),
                new RetrofitClient.ScreenResult<OrderDetailsBody>(mActivity) {
                    @Override
                    public void success(OrderDetailsBody data) {
                        mActivity.update(data == null ? null : data.getDetails());
                    }
                });
    }

    /**
     * Code 300: the email is not verified yet, the screen sends the user to verify it.
     */
    public void signTravel(String uid, String orderID) {
        RetrofitClient.request(RetrofitClient.getTravelService().signTravel(uid, orderID),
                new RetrofitClient.ScreenResult<String>(mActivity) {
                    @Override
                    public void success(String data) {
                        // The response body is ignored.
                        mActivity.signResult();
                    }

                    @Override
                    public void failure(int code, String msg) {
                        // For example, code 300 only calls emailAuthenticationFailed and skips the
                        // general handling, while code 500 goes to super with its message.
                        if (code == 300) {
                            mActivity.emailAuthenticationFailed();
                        } else {
                            super.failure(code, msg);
                        }
                    }
                });
    }
}
