package com.lib.csmaster.sdk;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.cs.master.api.CSMasterActivity;
import com.cs.master.utils.SharedPreferenceUtil;

/**
 * Splash screen that shows the agreement dialog once, then hands off through onSplashFinish.
 */
public abstract class CSMasterSplashActivity extends CSMasterActivity {
    private ImageView imageView;

    public CSMasterSplashActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        // Subclasses run their hook before any layout is set.
        this.onSplashBefore(this, savedInstanceState);
        // Layout, view and drawable are looked up by name at runtime, so these resource names must
        // exist in the host package.
        this.setContentView(this.getResources().getIdentifier("csmaster_splash_9377", "layout", this.getPackageName()));
        this.imageView = (ImageView)this.findViewById(this.getResources().getIdentifier("iv_splash", "id", this.getPackageName()));
        if(CSMasterSDK.getInstance().masterConfig.isLandscape()) {
            this.setRequestedOrientation(0);
            this.imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("bg_master_splash_land", "drawable", this.getPackageName())));
        } else {
            this.setRequestedOrientation(1);
            this.imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("bg_master_splash_port", "drawable", this.getPackageName())));
        }

        // after the splash delay, show the agreement dialog once before finishing
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // Renaming this preference key would make every install show the dialog again.
                boolean isSdkAgree = ((Boolean) SharedPreferenceUtil.getPreference(CSMasterSplashActivity.this, "cs_is_game_argree", false)).booleanValue();
                if (isSdkAgree) {
                    CSMasterSplashActivity.this.onSplashFinish();
                } else {
                    LoginDialog dialog = new LoginDialog(CSMasterSplashActivity.this);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal of the dialog is stored as agreement, not only an
                            // explicit accept.
                            SharedPreferenceUtil.savePreference(CSMasterSplashActivity.this, "cs_is_game_argree", true);
                            CSMasterSplashActivity.this.onSplashFinish();
                        }
                    });
                }

            }
        }, 2000L);
    }

}
