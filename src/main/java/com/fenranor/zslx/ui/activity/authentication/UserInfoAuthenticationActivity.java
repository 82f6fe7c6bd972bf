/*
 * Collects an address, a company, a contact name and a contact mobile, validates them, and submits
 * them with the stored uid to the basic-information endpoint. The loading dialog opens before the
 * request. On success it closes, a toast appears and the screen finishes. On failure ScreenResult
 * shows the failed state and a toast, and the form stays filled in. No presenter is used.
 */
package com.fenranor.zslx.ui.activity.authentication;

import android.view.View;
import android.widget.EditText;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.RegularExpressionUtil;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.landetro.utilslibs.util.SPUtil;

public class UserInfoAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private EditText mAddressEditText;
    private EditText mCompanyEditText;
    private EditText mContactNameEditText;
    private EditText mContactMobileEditText;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_info_authentication;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("基本信息");
        setTitleLeftBack(true, this);
        mAddressEditText = (EditText) findViewById(R.id.user_info_address_et);
        mCompanyEditText = (EditText) findViewById(R.id.user_info_company_et);
        mContactNameEditText = (EditText) findViewById(R.id.user_info_contact_name_et);
        mContactMobileEditText = (EditText) findViewById(R.id.user_info_contact_mobile_et);
        findViewById(R.id.user_info_submit_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String address = mAddressEditText.getText().toString().trim();
        String company = mCompanyEditText.getText().toString().trim();
        String contactName = mContactNameEditText.getText().toString().trim();
        String contactMobile = mContactMobileEditText.getText().toString().trim();
        // The three text fields share one prompt, so the message does not say which field is
        // blank. Trimming makes an entry of only spaces count as blank.
        if (StringUtil.isEmpty(address) || StringUtil.isEmpty(company) || StringUtil.isEmpty(contactName)) {
            Utils.showShort(this, "请完善基本信息");
            return;
        }
        // The mobile is checked only by RegularExpressionUtil.vertifyPhone. An empty mobile skips
        // the blank check above and reaches this one, and it passes only if that method accepts
        // it.
        if (!RegularExpressionUtil.vertifyPhone(contactMobile)) {
            Utils.showShort(this, "请输入正确的联系人手机号");
            return;
        }
        loadingDialogShow();
        // All four values are sent trimmed, and the uid is read through SPUtil at submit time.
        RetrofitClient.request(RetrofitClient.getTravelService().userInfoAuthentication(SPUtil.getString(this, "uid"), address, company,
                contactName, contactMobile), new RetrofitClient.ScreenResult<String>(this) {
            @Override
            public void success(String data) {
                loadingDialogSuccess();
                Utils.showShort(UserInfoAuthenticationActivity.this, "提交成功");
                finish();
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
