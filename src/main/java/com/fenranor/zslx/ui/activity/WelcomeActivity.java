/*
 * Shows the welcome layout, stores ISLOGIN as false, and after 3000 ms opens the next screen and
 * finishes itself. The isFirstLoginSuccess flag read at start picks that screen: when it is false,
 * textStates is stored as 1 and SplashActivity opens; when it is true, LoginActivity opens.
 */
package com.fenranor.zslx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenranor.zslx.R;
import com.fenranor.zslx.ui.activity.user.LoginActivity;
import com.landetro.utilslibs.util.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {

    private final Timer mTimer = new Timer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initSpConfig();
        initScreen();
    }

    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;
    private void initScreen() {
    }

    /**
     * 初始化sp
     */
    private void initSpConfig() {
        //判断是不是第一次登陆
        final boolean isFirstLogin=SPUtil.getBoolean(this,"isFirstLoginSuccess");
        SPUtil.put(WelcomeActivity.this,"ISLOGIN",false);
        //初始化定时器
        mTimer.schedule(new TimerTask() {
            // Timer runs this on its own background thread, not the main thread, so startActivity
            // and finish are called from that thread.
            @Override
            public void run() {
                //如果不是第一次登录
                if(!isFirstLogin){
                    SPUtil.put(WelcomeActivity.this,"textStates",1);
                    startActivity(new Intent(WelcomeActivity.this,SplashActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                    finish();
                }
            }
        },3000);

    }

    @Override
    protected void onDestroy() {
        // A screen left before the delay ends opens nothing.
        mTimer.cancel();
        super.onDestroy();
    }

}
