/*
 * Lets a user reset a forgotten password with an SMS code, then sends them back to the login
 * screen. After initView binds the fields, the send-code label validates the phone, changes the
 * label through ChangeSMSCodeTimeUtil and asks the presenter for an SMS. The submit button checks
 * phone, code and password in turn, shows the loading dialog and passes the values to the
 * presenter. passWordResetSuccess then stores the phone under "user_name", finishes this screen
 * and opens LoginActivity. A checkbox switches the password field between masked and plain text.
 */
package com.fenranor.zslx.ui.activity.user;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.gyf.barlibrary.ImmersionBar;
import com.fenranor.zslx.R;
import com.fenranor.zslx.presenter.activity.user.ForgetPassWordPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.RegularExpressionUtil;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.fenranor.zslx.utils.widget.ChangeSMSCodeTimeUtil;
import com.landetro.utilslibs.util.SPUtil;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mSmsCodeTextView;
    private EditText mPhoneEditText;
    private EditText mSmsCodeEditText;
    private EditText mPassWordEditText;
    /**
     * Created in initPresenter and used for both network calls in onClick, so a click arriving
     * before initPresenter has run would hit a null field.
     */
    private ForgetPassWordPresenter mPresenter;

    @Override
    public int getLayout() {
        // Runs before the layout is returned: the inherited bar is reset and replaced with a new
        // builder for this activity, using a white status bar with dark icons and keyboard
        // handling enabled, and it takes effect only at init().
        mImmersionBar.reset();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.init();
        return R.layout.activity_forget_password;
    }

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        // Returns null; the presenter this screen actually uses is kept in mPresenter.
        return null;
    }

    @Override
    public void initPresenter() {
        mPresenter = new ForgetPassWordPresenter(ForgetPassWordActivity.this);
    }

    @Override
    public void initView() {
        setTitle("找回密码");
        setTitleLeftBack(true, this);
        mPhoneEditText = (EditText) findViewById(R.id.forget_password_phone_et);
        mSmsCodeEditText = (EditText) findViewById(R.id.forget_password_sms_code_et);
        mSmsCodeTextView = (TextView) findViewById(R.id.forget_password_code_send_tv);
        mSmsCodeTextView.setOnClickListener(this);
        mPassWordEditText = (EditText) findViewById(R.id.forget_password_password_et);
        CheckBox mPassWordCheckBox = (CheckBox) findViewById(R.id.forget_password_isDisPlay_cb);
        mPassWordCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.forget_password_bt).setOnClickListener(this);
    }

    /**
     * Success callback for the reset. Writing the phone under "user_name" lets
     * LoginActivity.initSpConfig prefill it, but only if "isFirstLoginSuccess" was set by an
     * earlier login. finish() comes first so that Back from the login screen does not return here.
     */
    public void passWordResetSuccess(String phone) {
        dismissLoadingSuccess();
        SPUtil.put(this, "user_name", phone);
        finish();
        startActivity(new Intent(ForgetPassWordActivity.this, LoginActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Read before the switch because both the submit and send-code branches validate the same
        // phone value.
        String phone = mPhoneEditText.getText().toString().trim();
        switch (view.getId()) {
            case R.id.forget_password_bt:
                String password = mPassWordEditText.getText().toString().trim();
                String smsCode = mSmsCodeEditText.getText().toString().trim();
                // Checks run in order: phone format, then a non-empty code (its content is not
                // checked), then password format. The first failure shows a toast and returns, so
                // no loading dialog appears and no request is made.
                if (StringUtil.isEmpty(phone)
                        || !RegularExpressionUtil.vertifyPhone(phone)) {
                    Utils.showShort(ForgetPassWordActivity.this, "请输入正确的手机号");
                    return;
                }
                if (StringUtil.isEmpty(smsCode)) {
                    Utils.showShort(ForgetPassWordActivity.this, "请输入正确的验证码");
                    return;
                }
                if (StringUtil.isEmpty(password)
                        || !RegularExpressionUtil.checkPassword(password)) {
                    Utils.showShort(ForgetPassWordActivity.this, "请输入正确的密码");
                    return;
                }
                loadingDialogShow();
                // The form has one password field, so the same value is sent as both the new
                // password and its confirmation.
                mPresenter.forgetPassWord(phone, smsCode, password, password);
                break;
            case R.id.forget_password_code_send_tv:
                if (StringUtil.isEmpty(phone)
                        || !RegularExpressionUtil.vertifyPhone(phone)) {
                    Utils.showShort(ForgetPassWordActivity.this, "请输入正确的手机号");
                    return;
                }
                // The label is updated before the SMS request goes out, so it changes whether or
                // not the request later succeeds.
                ChangeSMSCodeTimeUtil.changeSMSCodeTime(mSmsCodeTextView);
                mPresenter.forgetPassWordSMS(phone);
                break;
                default:
                    break;
        }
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the visibility checkbox is handled; other buttons fall through to default.
        switch (buttonView.getId()) {
            case R.id.forget_password_isDisPlay_cb:
                if (isChecked) {
                    // 如果选中，显示密码
                    mPassWordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Places the cursor after the last character once the transformation is
                    // swapped; the masked branch below does the same.
                    mPassWordEditText.setSelection(mPassWordEditText.getText().length());

                } else {
                    // 否则隐藏密码
                    mPassWordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPassWordEditText.setSelection(mPassWordEditText.getText().length());
                }
                break;

            default:
                break;
        }
    }
}
