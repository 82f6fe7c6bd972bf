/*
 * Hosts a WebView that loads the htmlUrl extra with JavaScript turned on and keeps link navigation
 * inside the view. The title starts as the app name until a page reports its own title. Back steps
 * through the page history before it leaves the screen.
 */
package com.fenranor.zslx.ui.activity.html;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.ui.activity.BaseActivity;

/**
 * Shows the page named by the "htmlUrl" extra; the title follows the page.
 */
public class LoadWebViewActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_load_web_view;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.app_name));
        setTitleLeftBack(true, this);
        mWebView = (WebView) findViewById(R.id.load_web_view_wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open in this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("htmlUrl"));
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two Back presses return to the first page and a
        // third closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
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
