/*
 * Shows the text of a string id over the shared dialog_general layout; the button texts stay as
 * the layout sets them until setButtonText.
 */
package com.valsadex.useeplus.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.xscope.R;

/**
 * A message with confirm and cancel. Confirm sends message 205 to the given Handler.
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {
    /**
     * Arrives as msg.what with no arguments or object attached.
     */
    public static final int CONFIRM_MESSAGE = 205;
    private final Handler mHandler;
    private final TextView mConfirmTv;
    private final TextView mCancelTv;

    public GeneralDialog(Context context, Handler handler, int messageId) {
        super(context);
        mHandler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.dialog_message_tv)).setText(Strings.getString(messageId, context));
        mConfirmTv = findViewById(R.id.dialog_confirm_tv);
        mCancelTv = findViewById(R.id.dialog_cancel_tv);
        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    public void setButtonText(int confirmId, int cancelId) {
        // getContext() is the dialog's context, so these texts follow the same language as the
        // message.
        mConfirmTv.setText(Strings.getString(confirmId, getContext()));
        mCancelTv.setText(Strings.getString(cancelId, getContext()));
    }

    @Override
    public void onClick(View v) {
        // With a null handler, confirm just closes the dialog like cancel.
        if (v.getId() == R.id.dialog_confirm_tv && mHandler != null) {
            mHandler.sendEmptyMessage(CONFIRM_MESSAGE);
        }
        // The message is only queued; the Handler handles it on its own looper, not inside this
        // click.
        dismiss();
    }
}
