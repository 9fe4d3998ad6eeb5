/*
 * The layout and button are found by resource name at run time, so the host app must ship a
 * csmaster_dialog_agreement layout that contains a view with the id btn_agree.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/** The user agreement shown on a game's first start; its one button, 同意, dismisses it. */
public class LoginDialog extends Dialog {

    public LoginDialog(Activity activity) {
        super(activity);
        // Android requires window features to be requested before setContentView and throws if
        // they come after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "csmaster_dialog_agreement"));
        findViewById(ResourceUtil.getId(activity, "btn_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
