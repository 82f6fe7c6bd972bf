/*
 * Changing a logged-in user's password. The submit button reads the old, new and repeated
 * passwords and checks them in order, then reads "uid" from SharedPreferences and calls
 * ModifyPassWordPresenter.modifyPassword with the loading dialog showing. modifyPasswordSuccess
 * hides the loading state and shows a PromptDialog. Either of its buttons dismisses it, finishes
 * this screen and opens LoginActivity.
 */
package com.fenranor.zslx.ui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.presenter.activity.user.ModifyPassWordPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.widget.PromptDialog;
import com.fenranor.zslx.utils.RegularExpressionUtil;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.landetro.utilslibs.util.SPUtil;

public class ModifyPassWordActivity extends BaseActivity implements View.OnClickListener {

    private ModifyPassWordPresenter mPresenter;
    private EditText mOldPassWordEditText;
    private EditText mNewPassWordEditText;
    private EditText mRenewPassWordEditText;
    /**
     * Stored in a field so the listener callbacks can dismiss it. It is assigned before show(), so
     * it is set by the time any button fires.
     */
    private PromptDialog dialog;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return mPresenter;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initPresenter() {
        mPresenter = new ModifyPassWordPresenter(this);
    }

    @Override
    public void initView() {
        setTitle("修改密码");
        setTitleLeftBack(true,this);
        mOldPassWordEditText = (EditText) findViewById(R.id.modify_password_1_ed);
        mNewPassWordEditText = (EditText) findViewById(R.id.modify_password_2_ed);
        mRenewPassWordEditText = (EditText) findViewById(R.id.modify_password_3_ed);
        findViewById(R.id.modify_password_submit_bt).setOnClickListener(this);
    }

    public void modifyPasswordSuccess() {
        loadingDialogSuccess();

            // Cancel and confirm do the same thing: dismiss, finish this screen, then open
            // LoginActivity.
            dialog = new PromptDialog(ModifyPassWordActivity.this, new PromptDialog.PromptDialogListener() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(ModifyPassWordActivity.this, LoginActivity.class));
                }

                @Override
                public void confirm() {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(ModifyPassWordActivity.this, LoginActivity.class));
                }
            });

        // Sets the button label and the message before the dialog is shown.
        dialog.updata("知道了", "密码修改成功，请重新登录");
        dialog.show();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_password_submit_bt:
                String oldPassWord = mOldPassWordEditText.getText().toString().trim();
                // The cursor is moved to the end of each field on every submit, even when a later
                // check fails.
                mOldPassWordEditText.setSelection(oldPassWord.length());//光标移动到最后
                String newPassWord = mNewPassWordEditText.getText().toString().trim();
                mNewPassWordEditText.setSelection(newPassWord.length());//光标移动到最后
                String rePassWord = mRenewPassWordEditText.getText().toString().trim();
                mRenewPassWordEditText.setSelection(rePassWord.length());//光标移动到最后
                // Checks run in this order: old password present, new password present, new
                // password format, confirmation present, and confirmation equal to new. The first
                // failure shows a toast and returns.
                if (StringUtil.isEmpty(oldPassWord)) {
                    Utils.showShort(ModifyPassWordActivity.this, "请输入原密码");
                    return;
                }
                if (StringUtil.isEmpty(newPassWord)) {
                    Utils.showShort(ModifyPassWordActivity.this, "请输入新密码");
                    return;
                }
                if (!RegularExpressionUtil.checkPassword(newPassWord)) {
                    Utils.showShort(ModifyPassWordActivity.this, "请正确的密码");
                    return;
                }
                if (StringUtil.isEmpty(rePassWord)) {
                    Utils.showShort(ModifyPassWordActivity.this, "请确认新密码");
                    return;
                }
                // Both values are trimmed first, so "abc123 " and "abc123" count as equal.
                if (!newPassWord.equals(rePassWord)) {
                    Utils.showShort(ModifyPassWordActivity.this, "两次密码不一致");
                    return;
                }
                // 获取UID
                String uid = SPUtil.getString(ModifyPassWordActivity.this, "uid");
                // Only a null uid stops here. An empty string still reaches the presenter.
                if (uid == null) {
                    return;
                }
                loadingDialogShow();
                // rePassWord is passed separately even though it has just been checked to equal
                // newPassWord.
                mPresenter.modifyPassword(uid, oldPassWord, newPassWord, rePassWord);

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
}
