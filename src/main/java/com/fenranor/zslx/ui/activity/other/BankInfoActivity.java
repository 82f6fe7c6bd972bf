/*
 * Shows the bank card saved for the current user. initView shows a loading indicator and requests
 * the card details for the uid stored under "uid"; when the reply arrives, it fills three labels
 * with the bank name, card number and holder name. There is no presenter: createPresenter returns
 * null and initPresenter is empty, so the activity makes the request itself. The three loading
 * overrides pass straight to the inherited show and dismiss methods.
 */
package com.fenranor.zslx.ui.activity.other;

import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.BankInfoDetailsBean;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.landetro.utilslibs.util.SPUtil;

/**
 * The bank card bound at real-name authentication.
 */
public class BankInfoActivity extends BaseActivity {

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bank_info;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("我的银行卡");
        setTitleLeftBack(true, this);
        loadingDialogShow();
        // The uid saved under the "uid" key selects whose card is fetched. The callback is bound
        // to this activity.
        RetrofitClient.request(RetrofitClient.getUserService().getBankInfo(SPUtil.getString(this, "uid")),
                new RetrofitClient.ScreenResult<BankInfoDetailsBean>(this) {
                    @Override
                    public void success(BankInfoDetailsBean data) {
                        loadingDialogSuccess();
                        // A null body leaves the labels as the layout set them. The loading
                        // indicator has already been dismissed either way.
                        if (data != null) {
                            ((TextView) findViewById(R.id.bank_info_bank_name_tv)).setText("开户银行：" + data.getBank_name());
                            ((TextView) findViewById(R.id.bank_info_bank_card_tv)).setText("银行卡号：" + data.getBank_card());
                            ((TextView) findViewById(R.id.bank_info_real_name_tv)).setText("持卡人：" + data.getReal_name());
                        }
                    }
                });
    }

    @Override
    public void loadingDialogShow() {
        showLoading();
    }

    @Override
    public void loadingDialogSuccess() {
        dismissLoadingSuccess();
    }

    @Override
    public void loadingDialogFailure() {
        dismissLoadingFailure();
    }
}
