/*
 * Shows a full-screen splash image in the configured orientation, then after a fixed delay either
 * finishes at once or first shows an agreement dialog. The layout, view and images are looked up
 * by resource name at run time. The orientation comes from the shared CSMasterSDK config, so that
 * config must be loaded before this activity is created. A preference records whether the dialog
 * has been accepted, so the dialog keeps appearing on launch until it has been dismissed once.
 */
package com.lib.csmaster.sdk;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.master.api.CSMasterActivity;
import com.cs.master.utils.SharedPreferenceUtil;

public abstract class CSMasterSplashActivity extends CSMasterActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this, savedInstanceState);
        // getIdentifier returns 0 for an unknown name, so the layout, the view id and both
        // drawables must exist in the app package.
        setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));
        imageView = findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        if(CSMasterSDK.getInstance().masterConfig.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName())));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_port", "drawable", getPackageName())));
        }

        // after the splash delay, show the agreement dialog once before finishing
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag defaults to false, so a first launch always shows the dialog.
                boolean isSdkAgree = (Boolean) SharedPreferenceUtil.getPreference(CSMasterSplashActivity.this, "cs_is_game_argree", false);
                if (isSdkAgree) {
                    onSplashFinish();
                } else {
                    LoginDialog dialog = new LoginDialog(CSMasterSplashActivity.this);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal records agreement before finishing, so later launches
                            // skip the dialog.
                            SharedPreferenceUtil.savePreference(CSMasterSplashActivity.this, "cs_is_game_argree", true);
                            onSplashFinish();
                        }
                    });
                }

            }
        }, 2000L);
    }

}
