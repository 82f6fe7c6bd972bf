/*
 * Collects an email address and a code, suggests completed addresses while the user types, and
 * sends two requests through the presenter: one to mail a code and one to verify it. Sending needs
 * a non-empty address containing "@" and a non-empty stored uid. Verifying needs the same address
 * check plus a non-empty code. sendEmailCodeSuccess starts the countdown on the send label, and
 * emailVerifySuccess closes the screen.
 */
package com.fenranor.zslx.ui.activity.authentication;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.presenter.activity.authentication.EmailAuthenticationPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.widget.PromptDialog;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.fenranor.zslx.utils.widget.ChangeSMSCodeTimeUtil;
import com.landetro.utilslibs.util.SPUtil;

/**
 * 邮箱认证
 */
public class EmailAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private EmailAuthenticationPresenter mPresenter;  //Presenter层

    /**
     * Its adapter is replaced on each qualifying keystroke by initAutoCompleteTextViewData.
     */
    private AutoCompleteTextView mEmailATV;    // 邮箱地址输入框
    private EditText mEmailCodeEditText;   //邮箱验证码输入框
    /**
     * Passed to ChangeSMSCodeTimeUtil after a successful send so its text shows the countdown.
     */
    private TextView sendEmailCodeTextView;   //发送邮箱验证按钮

    /**
     * Reassigned on every tap of the hint icon; the callbacks read this field to dismiss the
     * current dialog.
     */
    private PromptDialog dialog;

    /**
     * Read once in initView; the send-code case sends nothing while it is empty.
     */
    private String uid; //用户UID

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return mPresenter;
    }

    @Override
    public void initPresenter() {
        mPresenter = new EmailAuthenticationPresenter(this);
    }

    @Override
    public void initView() {
        setTitle("邮箱认证");
        setTitleLeftBack(true, this);

        // 邮箱地址输入框
        mEmailATV = (AutoCompleteTextView) findViewById(R.id.authentication_email_atv);
        initAutoCompleteTextView();

        // 发送邮箱验证码
        sendEmailCodeTextView = (TextView) findViewById(R.id.authentication_email_1_tv);
        sendEmailCodeTextView.setOnClickListener(this);

        // 邮箱验证码输入框及提示按钮
        mEmailCodeEditText = (EditText) findViewById(R.id.authentication_email_2_et);
        findViewById(R.id.authentication_email_2_iv).setOnClickListener(this);

        // 下一步
        findViewById(R.id.authentication_email_submit_bt).setOnClickListener(this);

        // 初始sp配置文件数据
        initSpConfig();
    }

    // 获取sp配置信息
    private void initSpConfig() {
        // 获取sp中的uid
        String uid = SPUtil.getString(this, "uid");
        // With no stored uid, the field stays null and sending a code silently does nothing.
        if (uid != null) {
            this.uid = uid;
        }
    }

    private void initAutoCompleteTextView() {
        mEmailATV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String emailString = s.toString().trim();
                if (count >= 1 && !emailString.contains("@")) {
                    initAutoCompleteTextViewData(emailString);
                } else {
                    mEmailATV.dismissDropDown();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 制造数据
    private void initAutoCompleteTextViewData(String email) {
        // Each suggestion is the typed prefix with a fixed domain; a new adapter is built every
        // time.
        String[] emailString = {
                email + "@qq.com", email + "@163.com", email + "@126.com", email + "@hotmail.com", email + "@yahoo.com",
                email + "@yahoo.com.cn", email + "@live.com", email + "@sohu.com", email + "@sina.com", email + "@gmail.com"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, emailString);
        mEmailATV.setAdapter(arrayAdapter);
    }

    /**
     * Loading效果
     */
    @Override
    public void loadingDialogShow() {
        showLoading();
    }

    /**
     * Loading后 成功效果
     */
    @Override
    public void loadingDialogSuccess() {
        dismissLoadingSuccess();
    }

    /**
     * Loading后 失败效果
     */
    @Override
    public void loadingDialogFailure() {
        dismissLoadingFailure();
    }

    /**
     * 发送邮箱验证码返回成功
     */
    public void sendEmailCodeSuccess() {
        // Ends the loading state before starting the countdown on the send label.
        loadingDialogSuccess();
        // 改变验证码文字及倒计时
        ChangeSMSCodeTimeUtil.changeSMSCodeTime(sendEmailCodeTextView);
    }

    /**
     * 邮箱验证成功
     */
    public void emailVerifySuccess() {
        // Closing the screen returns the user to the previous one.
        loadingDialogSuccess();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Read once before the switch; the hint case ignores it.
        String emailString = mEmailATV.getText().toString().trim();

        switch (view.getId()) {
            // 发送邮箱验证码
            case R.id.authentication_email_1_tv:
                // The only format rule is a non-empty address with an "@" somewhere in it; "a@"
                // passes.
                if (StringUtil.isEmpty(emailString) || !emailString.contains("@")) {
                    Utils.showShort(this, "请输入正确的邮箱地址");
                    return;
                }

                if (!StringUtil.isEmpty(uid)) {
                    // loading
                    loadingDialogShow();
                    // 发送邮箱验证码
                    mPresenter.emailVerifySendCode(uid, emailString);
                }
                break;
            // 弹出提示
            case R.id.authentication_email_2_iv:
                // Both buttons just dismiss; the dialog carries no result back.
                dialog = new PromptDialog(EmailAuthenticationActivity.this, new PromptDialog.PromptDialogListener() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void confirm() {
                        dialog.dismiss();
                    }
                });
                dialog.updata("邮箱验证一天限制三次，请填写正确的电子邮箱地址，邮箱验证码如果没有收到，可能是发送到您的邮箱垃圾箱中。");
                dialog.show();
                break;
            // 提交认证，验证邮箱
            case R.id.authentication_email_submit_bt:
                String codeStr = mEmailCodeEditText.getText().toString().trim();
                if (StringUtil.isEmpty(emailString) || !emailString.contains("@")) {
                    Utils.showShort(this, "请输入正确的邮箱地址");
                    return;
                }

                // The code is only checked for being non-empty after trimming; its content is left
                // to the presenter request.
                if (StringUtil.isEmpty(codeStr)) {
                    Utils.showShort(this, "请输入邮箱验证码");
                    return;
                }

                // loading
                loadingDialogShow();
                // 验证邮箱
                mPresenter.emailVerify(uid, emailString, codeStr);
                break;
        }
    }

    @Override
    public int getLayout() {
        // The layout must contain the address, code, hint icon, send label and submit ids used in
        // initView.
        return R.layout.activity_email_authentication;
    }
}
