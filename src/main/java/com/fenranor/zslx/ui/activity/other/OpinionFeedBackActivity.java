/*
 * Collects a feedback message and submits it for the current user. initView wires the text field
 * and sends taps on the submit button to onClick. onClick trims the input and rejects blank text
 * with a toast before any request is made. Otherwise it shows loading and sends the message with
 * the stored uid. On success it dismisses the loading, thanks the user and closes the screen.
 */
package com.fenranor.zslx.ui.activity.other;

import android.view.View;
import android.widget.EditText;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.landetro.utilslibs.util.SPUtil;

public class OpinionFeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initView, so onClick depends on initView having run first.
     */
    private EditText mContentEditText;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_opinion_feedback;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("意见反馈");
        setTitleLeftBack(true, this);
        mContentEditText = (EditText) findViewById(R.id.opinion_feedback_et);
        findViewById(R.id.opinion_feedback_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String msg = mContentEditText.getText().toString().trim();
        // StringUtil.isEmpty trims, so text made only of spaces also stops here and sends nothing.
        if (StringUtil.isEmpty(msg)) {
            Utils.showShort(this, "请输入反馈内容");
            return;
        }
        // Loading starts only after validation passes, so a rejected tap never shows it.
        loadingDialogShow();
        RetrofitClient.request(RetrofitClient.getUserService().opinionFeedback(SPUtil.getString(this, "uid"), msg),
                new RetrofitClient.ScreenResult<String>(this) {
                    @Override
                    public void success(String data) {
                        loadingDialogSuccess();
                        Utils.showShort(OpinionFeedBackActivity.this, "反馈成功，感谢您的建议");
                        // The screen closes only after a successful submit. The typed text is not
                        // kept.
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
