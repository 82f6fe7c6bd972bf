package com.fenranor.zslx.ui.widget;

import android.content.Context;

/**
 * A question with two buttons whose texts the caller chooses.
 */
public class ChoosePromptDialog extends PromptDialog {

    public ChoosePromptDialog(Context context, PromptDialogListener listener) {
        super(context, listener);
    }

    public void update(String cancel, String confirm, String title) {
        setTexts(null, cancel, confirm);
        updata(title);
    }
}
