/*
 * Registers an account with a phone number, SMS code, password and optional invite code. One click
 * handler serves both the send-code text and the register button, and the phone is checked first
 * in both cases. The send-code branch starts the 60-second countdown on the button and requests an
 * SMS. A click on any other view checks the code and password and submits the registration. On
 * success the phone is stored under "user_name" and the screen closes.
 */
package com.fenranor.zslx.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.RegularExpressionUtil;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.fenranor.zslx.utils.widget.ChangeSMSCodeTimeUtil;
import com.landetro.utilslibs.util.SPUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEditText;
    private EditText mSmsCodeEditText;
    private EditText mPassWordEditText;
    private EditText mInviteEditText;
    private TextView mSmsCodeTextView;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("注册");
        setTitleLeftBack(true, this);
        mPhoneEditText = (EditText) findViewById(R.id.register_phone_et);
        mSmsCodeEditText = (EditText) findViewById(R.id.register_sms_code_et);
        mSmsCodeTextView = (TextView) findViewById(R.id.register_code_send_tv);
        mSmsCodeTextView.setOnClickListener(this);
        mPassWordEditText = (EditText) findViewById(R.id.register_password_et);
        mInviteEditText = (EditText) findViewById(R.id.register_invite_et);
        findViewById(R.id.register_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String phone = mPhoneEditText.getText().toString().trim();
        // Both actions need a valid phone: 1, then a digit from 3 to 9, then nine more digits. A
        // number starting with 12 fails here.
        if (StringUtil.isEmpty(phone) || !RegularExpressionUtil.vertifyPhone(phone)) {
            Utils.showShort(this, "请输入正确的手机号");
            return;
        }
        if (view.getId() == R.id.register_code_send_tv) {
            // The countdown starts before the reply arrives. While it runs, the disabled text
            // takes no clicks, so repeated taps cannot send more requests.
            ChangeSMSCodeTimeUtil.changeSMSCodeTime(mSmsCodeTextView);
            // No loading dialog is shown for this request. The countdown text is the only feedback
            // until the toast appears.
            RetrofitClient.request(RetrofitClient.getUserService().sendRegisterSms(phone), new RetrofitClient.ScreenResult<String>(this) {
                @Override
                public void success(String data) {
                    Utils.showShort(RegisterActivity.this, "验证码已发送");
                }
            });
            // Returning here keeps a send-code tap out of the registration checks.
            return;
        }
        String smsCode = mSmsCodeEditText.getText().toString().trim();
        String password = mPassWordEditText.getText().toString().trim();
        // Only a non-blank check is done on the code at this point.
        if (StringUtil.isEmpty(smsCode)) {
            Utils.showShort(this, "请输入正确的验证码");
            return;
        }
        // The password must be 6 to 16 ASCII letters or digits. "abc123" passes; "abc_123" fails
        // because of the underscore.
        if (StringUtil.isEmpty(password) || !RegularExpressionUtil.checkPassword(password)) {
            Utils.showShort(this, "请输入正确的密码");
            return;
        }
        loadingDialogShow();
        // The password is passed twice, once as the password and once as its confirmation. The
        // trimmed invite text is sent even when empty, and the last argument is the constant
        // "android".
        RetrofitClient.request(RetrofitClient.getUserService().userRegister(phone, smsCode, password, password,
                mInviteEditText.getText().toString().trim(), "android"), new RetrofitClient.ScreenResult<String>(this) {
            @Override
            public void success(String data) {
                loadingDialogSuccess();
                Utils.showShort(RegisterActivity.this, "注册成功");
                // Login sits below this screen and reads user_name.
                SPUtil.put(RegisterActivity.this, "user_name", phone);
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
