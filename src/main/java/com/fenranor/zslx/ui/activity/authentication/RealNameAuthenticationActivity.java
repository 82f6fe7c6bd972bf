/*
 * Collects a real name, an ID card number and a bank card number, checks that none is blank, and
 * submits them with the stored uid through the travel service. The loading dialog opens before the
 * request. On success it closes, a toast appears and the screen finishes; on failure ScreenResult
 * closes it as failed and shows a toast. No presenter is used: createPresenter returns null and
 * initPresenter does nothing.
 */
package com.fenranor.zslx.ui.activity.authentication;

import android.view.View;
import android.widget.EditText;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.landetro.utilslibs.util.SPUtil;

public class RealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNameEditText;
    private EditText mIdCardEditText;
    private EditText mBankCardEditText;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_real_name_authentication;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("实名认证");
        setTitleLeftBack(true, this);
        mNameEditText = (EditText) findViewById(R.id.real_name_name_et);
        mIdCardEditText = (EditText) findViewById(R.id.real_name_id_card_et);
        mBankCardEditText = (EditText) findViewById(R.id.real_name_bank_card_et);
        findViewById(R.id.real_name_submit_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each input is trimmed first, so a field that holds only spaces counts as empty.
        String name = mNameEditText.getText().toString().trim();
        String idCard = mIdCardEditText.getText().toString().trim();
        String bankCard = mBankCardEditText.getText().toString().trim();
        // The checks run in field order and stop at the first blank field, so each tap shows only
        // one prompt.
        if (StringUtil.isEmpty(name)) {
            Utils.showShort(this, "请输入真实姓名");
            return;
        }
        if (StringUtil.isEmpty(idCard)) {
            Utils.showShort(this, "请输入身份证号");
            return;
        }
        if (StringUtil.isEmpty(bankCard)) {
            Utils.showShort(this, "请输入银行卡号");
            return;
        }
        loadingDialogShow();
        // The uid is read through SPUtil under the key uid each time the button is tapped; it is
        // not kept in a field.
        RetrofitClient.request(RetrofitClient.getTravelService().realNameAuthentication(SPUtil.getString(this, "uid"), name, idCard, bankCard),
                new RetrofitClient.ScreenResult<String>(this) {
                    @Override
                    public void success(String data) {
                        loadingDialogSuccess();
                        Utils.showShort(RealNameAuthenticationActivity.this, "实名认证成功");
                        finish();
                    }
                });
    }

    /**
     * These overrides map the loading callbacks that ScreenResult and the success path call onto
     * BaseActivity's loading dialog helpers.
     */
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
