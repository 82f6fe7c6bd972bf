/*
 * A two-button dialog built from one layout. The constructor inflates dialog_prompt, keeps its
 * four text views and sends both button clicks to onClick. Callers and subclasses change the texts
 * through the updata overloads and setTexts; the single-button form hides cancel. Every tap first
 * dismisses the dialog, then calls cancel() for the cancel view and confirm() for any other view.
 * With a null listener, a tap only closes the dialog.
 */
package com.fenranor.zslx.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenranor.zslx.R;

/**
 * A message with "取消" and "确定". A tap closes the dialog and tells the listener.
 */
public class PromptDialog extends Dialog implements View.OnClickListener {

    /**
     * The callback that fires depends only on which button view was tapped.
     */
    public interface PromptDialogListener {
        void cancel();

        void confirm();
    }

    private final PromptDialogListener mListener;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final TextView mCancelView;
    private final TextView mConfirmView;

    public PromptDialog(Context context, PromptDialogListener listener) {
        super(context);
        mListener = listener;
        // This call must come before setContentView, because window features can only be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        // A touch outside does not close the dialog. The back key still cancels it, and that path
        // never reaches onClick or the listener.
        setCanceledOnTouchOutside(false);
        mTitleView = (TextView) findViewById(R.id.dialog_prompt_title_tv);
        mMessageView = (TextView) findViewById(R.id.dialog_prompt_message_tv);
        mCancelView = (TextView) findViewById(R.id.dialog_prompt_cancel_bt);
        mConfirmView = (TextView) findViewById(R.id.dialog_prompt_confirm_bt);
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
    }

    public void updata(String message) {
        mMessageView.setText(message);
    }

    /** One button only, with the given text; it answers confirm(). */
    public void updata(String button, String message) {
        // Nothing in this class makes cancel visible again, so a dialog switched to one button
        // stays that way.
        mCancelView.setVisibility(View.GONE);
        mConfirmView.setText(button);
        mMessageView.setText(message);
    }

    /** title null hides the title line. */
    protected void setTexts(String title, String cancel, String confirm) {
        mTitleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        mCancelView.setText(cancel);
        mConfirmView.setText(confirm);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, and it also closes when there is no
        // listener.
        dismiss();
        if (mListener == null) {
            return;
        }
        // Views are compared by identity, so any view other than mCancelView counts as confirm.
        if (v == mCancelView) {
            mListener.cancel();
        } else {
            mListener.confirm();
        }
    }
}
