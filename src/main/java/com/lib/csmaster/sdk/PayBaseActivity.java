/*
 * Base screen that hides the title bar, runs five abstract setup hooks in a fixed order, then
 * registers itself with AppManager; the string overloads resolve layouts and views by resource
 * name.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public abstract class PayBaseActivity extends Activity implements View.OnClickListener {
	protected Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this call comes
		// before the hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Set before the hooks run so the name-based lookups can use it.
		this.mContext = this;

		initView();
		AppManager.getInstance().add(this);
	}

	private void initView() {
		getExtraParams();
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public void setContentView(String layoutResID) {
		super.setContentView(ResourceUtil.getLayoutId(mContext, layoutResID));
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public View findViewById(String id) {
		return super.findViewById(ResourceUtil.getId(mContext, id));
	}

	protected abstract void getExtraParams();

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

}
