/*
 * Builds the confirm-and-cancel dialog from the shared dialog_general layout with exit texts. One
 * click listener serves both buttons, always closing the dialog and, on confirm, finishing the
 * owner activity.
 */
package com.valsadex.useeplus.uirelated.otherabout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.xscope.R;

/**
 * 退出确认：确认关闭应用，取消留在当前页面
 */
public class AppExitDialog extends Dialog implements View.OnClickListener {

    public AppExitDialog(Context context) {
        super(context);
        // Only an Activity context becomes owner; with any other, getOwnerActivity stays null and
        // confirm just closes the dialog.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);
        // The transparent window background leaves only the layout's own drawing visible instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.dialog_message_tv)).setText(Strings.getString(R.string.App_Exit_Message, context));
        TextView confirm = findViewById(R.id.dialog_confirm_tv);
        TextView cancel = findViewById(R.id.dialog_cancel_tv);
        confirm.setText(Strings.getString(R.string.App_Button_Confirm, context));
        cancel.setText(Strings.getString(R.string.App_Button_Cancel, context));
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_confirm_tv && getOwnerActivity() != null) {
            getOwnerActivity().finish();
        }
    }
}
