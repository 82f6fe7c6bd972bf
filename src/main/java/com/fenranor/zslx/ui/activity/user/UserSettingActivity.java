/*
 * Settings screen with two actions. A tap on the modify-password row opens ModifyPassWordActivity.
 * The logout button stores ISLOGIN as false and starts the login screen in a fresh task. The
 * screen makes no requests; its loading overrides only forward to the inherited dialog methods.
 */
package com.fenranor.zslx.ui.activity.user;

import android.content.Intent;
import android.view.View;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.landetro.utilslibs.util.SPUtil;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_setting;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("设置");
        setTitleLeftBack(true, this);
        findViewById(R.id.user_setting_modify_password_tv).setOnClickListener(this);
        findViewById(R.id.user_setting_logout_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two views wired in initView are matched. Any other id falls through to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.user_setting_modify_password_tv:
                startActivity(new Intent(this, ModifyPassWordActivity.class));
                break;
            case R.id.user_setting_logout_bt:
                // 退出登录：清除登录状态，回到登录页
                SPUtil.put(this, "ISLOGIN", false);
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task.
                // Back from the login screen therefore cannot return to the logged-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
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
