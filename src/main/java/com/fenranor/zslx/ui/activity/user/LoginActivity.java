/*
 * Login screen that checks phone and password, reads the device ID (which needs READ_PHONE_STATE),
 * and hands the credentials to LoginPresenter. If the permission is missing, login() requests it
 * and stops. The permission result is passed to mListener, which calls login() again on success or
 * exits the app on denial. The presenter then calls saveSpConfig or saveSpConfigNull, which write
 * login state to SharedPreferences through SPUtil, open MainActivity and finish this screen. The
 * Back key is handled by a double-press-to-exit check driven by a static flag and a 2-second
 * timer.
 */
package com.fenranor.zslx.ui.activity.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenranor.zslx.MainActivity;
import com.fenranor.zslx.MyApplication;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.UserInfo;
import com.fenranor.zslx.frame.app.ActivityManager;
import com.fenranor.zslx.presenter.activity.user.LoginPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.RegularExpressionUtil;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.landetro.utilslibs.util.SPUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneEditText;
    private EditText mPassWordEditText;
    private LoginPresenter mPresenter;
    /**
     * Static, so it is shared by every LoginActivity instance. It stays true for 2000 ms after the
     * first Back press.
     */
    private static Boolean isExit = false;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return mPresenter;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initPresenter() {
        mPresenter = new LoginPresenter(LoginActivity.this);
    }

    @Override
    public void initView() {
        setTitle("登录");
        // Hides the shared title bar's left icon; Back is handled only through onKeyDown and
        // exitBy2Click.
        findViewById(R.id.title_left_iv).setVisibility(View.GONE);
        mPhoneEditText = (EditText) findViewById(R.id.login_phone_et);
        mPassWordEditText = (EditText) findViewById(R.id.login_password_et);
        findViewById(R.id.login_forget_password_tv).setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
        findViewById(R.id.login_login_bt).setOnClickListener(this);
        initSpConfig();
    }

    // 初始化SP配置信息
    private void initSpConfig() {
        // The phone is prefilled only when an earlier login set the flag and a non-empty
        // "user_name" is stored. The cursor is then placed at the end of it.
        if (SPUtil.getBoolean(LoginActivity.this, "isFirstLoginSuccess")) {
            String phone = SPUtil.getString(LoginActivity.this, "user_name");
            if (StringUtil.isEmpty(phone)) {
                return;
            }
            mPhoneEditText.setText(phone);
            mPhoneEditText.setSelection(mPhoneEditText.getText().length());
        }
    }

    // 登录成功保存SP配置信息
    public void saveSpConfig(UserInfo userInfo, String password, boolean isLoginSuccess) {
        // "isFirstLoginSuccess" is always written as true, while "ISLOGIN" takes the caller's
        // value. The password is stored as the result of StringUtil.hashPassword over the typed
        // password and the mobile number, not as typed. MainActivity is started before the user ID
        // is given to Bugly and before finish().
        SPUtil.put(LoginActivity.this, "isFirstLoginSuccess", true);
        SPUtil.put(LoginActivity.this, "ISLOGIN", isLoginSuccess);
        SPUtil.put(LoginActivity.this, "user_name", userInfo.getMobile());
        SPUtil.put(LoginActivity.this, "uid", userInfo.getUid());
        SPUtil.put(LoginActivity.this, "user_password", StringUtil.hashPassword(password, userInfo.getMobile()));
        MyApplication.comes = userInfo.getComes();
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        CrashReport.setUserId(userInfo.getMobile());// 腾讯Bugly，上传用户
        finish();
    }


    /**
     * Opens MainActivity without any UserInfo. The phone is written as both "user_name" and "uid",
     * "ISLOGIN" is set to true, a fixed literal is saved as "user_password", and
     * MyApplication.comes is left unchanged.
     */
    public void saveSpConfigNull(String phone) {
        SPUtil.put(LoginActivity.this, "isFirstLoginSuccess", true);
        SPUtil.put(LoginActivity.this, "ISLOGIN", true);
        SPUtil.put(LoginActivity.this, "user_name", phone);
        SPUtil.put(LoginActivity.this, "uid", phone);
        SPUtil.put(LoginActivity.this, "user_password", "123456");
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        Utils.showShort(LoginActivity.this, "模拟登录成功！");
        finish();
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id are ignored because the switch has no default.
        switch (view.getId()) {
            case R.id.login_login_bt:
                login();
                break;
            case R.id.login_register_tv:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.login_forget_password_tv:
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
                break;
        }
    }

    private void login() {
        String phone = mPhoneEditText.getText().toString().trim();
        String password = mPassWordEditText.getText().toString().trim();
        if (StringUtil.isEmpty(phone)
                || !RegularExpressionUtil.vertifyPhone(phone)) {
            Utils.showShort(LoginActivity.this, "请输入正确的手机号");
            return;
        }

        // Only emptiness is checked here. The reset and change-password screens also run
        // RegularExpressionUtil.checkPassword.
        if (StringUtil.isEmpty(password)) {
            Utils.showShort(LoginActivity.this, "请输入正确的密码");
            return;
        }
        // Fetched before the permission check, but it is tested for null only afterwards, so a
        // missing permission is reported first.
        TelephonyManager phoneImmi = Utils.getPhoneImmi(LoginActivity.this);
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 no runtime request is made and the method just returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AndPermission.with(LoginActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_PHONE_STATE)
                        .send();
            }
            // Returns in both cases. Login continues only when mListener.onSucceed calls login()
            // again, which re-reads and re-validates both fields.
            return;
        }
        if (phoneImmi == null) {
            Utils.showShort(LoginActivity.this, "暂不支持该设备！");
            return;
        }
        // getDeviceId needs READ_PHONE_STATE, which is why the permission check comes first. A
        // null or empty ID stops login with the same toast as a missing TelephonyManager.
        String deviceId = phoneImmi.getDeviceId();
        if (StringUtil.isEmpty(deviceId)) {
            Utils.showShort(LoginActivity.this, "暂不支持该设备！");
            return;
        }
        loadingDialogShow();
        // The platform name "android", the string "4" and the device ID are sent with the
        // credentials.
        mPresenter.userLogin(phone,
                password,
                "android", String.valueOf(4), deviceId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes every result to AndPermission, which reports granted or denied permissions to
        // mListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mListener);
    }

    /**
     * 回调监听。
     */
    private PermissionListener mListener = new PermissionListener() {
        // Runs login() from the top again, so any edits made to the fields while the dialog was
        // open are used.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            login();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(LoginActivity.this, 100)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的必要权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityManager.getActivityManager().exitSystem(LoginActivity.this);
                            }
                        })
                        .show();
            } else {
                Toast.makeText(LoginActivity.this, "请开启所需必要权限,不然无法正常使用指上旅行", Toast.LENGTH_SHORT).show();
                ActivityManager.getActivityManager().exitSystem(LoginActivity.this);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called and false is returned for every key, so Back only acts
        // through exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Example: Back at t=0 sets isExit and shows the toast. Back again at t=1.5s exits through
     * ActivityManager. Back at t=2.5s finds the flag already cleared by the timer and shows the
     * toast again.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Each first press creates a new Timer, and the flag is cleared on that timer's
            // thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            ActivityManager.getActivityManager().exitSystem(LoginActivity.this);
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
