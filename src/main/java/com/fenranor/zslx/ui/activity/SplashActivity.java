/*
 * Shows the intro layout and, when its start button is tapped, opens MainActivity and closes
 * itself.
 */
package com.fenranor.zslx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenranor.zslx.MainActivity;
import com.fenranor.zslx.R;

/**
 * First-run intro. The button opens the home tabs; guests browse without logging in.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.splash_start_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // finish() takes the intro off the back stack, so pressing Back on the home screen
                // does not return here.
                finish();
            }
        });
    }
}
