/*
 * Abstract activity whose subclasses must supply both splash hooks; it adds no lifecycle code of
 * its own.
 */
package com.cs.master.api;

import android.app.Activity;
import android.os.Bundle;

/** Base of the game's launch screen: its hooks run before the splash shows and when it is done. */
public abstract class CSMasterActivity extends Activity {

    public abstract void onSplashBefore(Activity activity, Bundle savedInstanceState);

    public abstract void onSplashFinish();
}
