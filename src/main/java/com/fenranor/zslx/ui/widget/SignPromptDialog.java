/*
 * Adapts PromptDialog to the notice shown before signing. The constructor wraps the caller's
 * listener so that the cancel button calls see() and the confirm button calls confirm(). It also
 * fixes the title and both button texts.
 */
package com.fenranor.zslx.ui.widget;

import android.content.Context;

/**
 * The notice shown before signing: "我再看看" answers see(), "确认签约" answers confirm().
 */
public class SignPromptDialog extends PromptDialog {

    public interface SignPromptListener {
        void confirm();

        void see();
    }

    public SignPromptDialog(Context context, final SignPromptListener listener) {
        super(context, new PromptDialogListener() {
            @Override
            public void cancel() {
                listener.see();
            }

            @Override
            public void confirm() {
                listener.confirm();
            }
        });
        // The title is non-null, so setTexts makes the title line visible.
        setTexts("签约提示", "我再看看", "确认签约");
    }

    public void update(String message) {
        updata(message);
    }
}
