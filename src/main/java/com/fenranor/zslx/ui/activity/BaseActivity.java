/*
 * Gives app screens a common base over the MVP library's activity. onCreate styles the status bar,
 * inflates the layout the subclass names, then calls initPresenter and initView in that order.
 * Each resume registers a connectivity receiver and reports to Umeng analytics, and each pause
 * undoes both, so the two callbacks must stay paired. The title-bar helpers look up title_left_iv
 * and title_mid_tv, so they only work in layouts that contain those views.
 */
package com.fenranor.zslx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.fenranor.zslx.R;
import com.landetro.utilslibs.util.ACache;
import com.landetro.utilslibs.util.NetWorkStateReceiver;

public abstract class BaseActivity extends com.fpx.mvpdesign.BaseActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView{

    public abstract int getLayout();
    public abstract void initView();
    public abstract void initPresenter();

    public abstract void loadingDialogShow();
    public abstract void loadingDialogSuccess();
    public abstract void loadingDialogFailure();

    protected ImmersionBar mImmersionBar;
    NetWorkStateReceiver netWorkStateReceiver;
    protected ACache mCache;

    /*
     *  布局文件
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        // The layout is inflated before initPresenter and initView, so views looked up in those
        // methods already exist; calling them first would make those lookups return null.
        setContentView(getLayout());

        initPresenter();
        initView();

        // The cache is created last, so mCache is still null while initPresenter and initView run;
        // code in them must not use it yet.
        mCache=ACache.get(this);
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true);//解决软键盘与底部输入框冲突问题。
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    /**
     * 设置标题栏 返回按钮
     * @param isFinish
     */
    protected void setTitleLeftBack(boolean isFinish, Context context) {
        //左边按钮
        ImageView title_left_iv = findViewById(R.id.title_left_iv);
        // With isFinish false no listener is set and the button does nothing. With true, context
        // is cast to Activity, so passing any other kind of Context throws a ClassCastException on
        // click.
        if (isFinish) {
            title_left_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * 设置内容
     * @param title
     */
    protected void setTitle(String title) {
        TextView title_mid_tv=findViewById(R.id.title_mid_tv);
        title_mid_tv.setText(title);
    }

    //设置字体大小不随手机而改变大小
    @Override
    public Resources getResources() {
        // A fresh Configuration reset to defaults has a font scale of 1, and it is written into
        // the resources on every call, so text sized in sp ignores the user's system font size
        // setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /*
     *  网络状态 注册广播监听
     */
    @Override
    protected void onResume() {
        // One receiver instance is kept, registered for connectivity changes on each resume and
        // unregistered on each pause.
        if (null == netWorkStateReceiver) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netWorkStateReceiver, filter);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /*
     * 统计
     * 网络状态 解除注册广播监听
     */
    @Override
    public void onPause() {
        super.onPause();
        // The receiver is non-null here because onResume, which creates and registers it, always
        // runs before a pause.
        this.unregisterReceiver(netWorkStateReceiver);//取消监听网络状态
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();   //销毁immersionbar
        super.onDestroy();
    }
}
