/*
 * Callback that reports whether UC initialization succeeded.
 */
package com.lib.csmaster.sdk;

/**
 * UC初始化完成后的回调函数
 */
interface UCInitFinishInterface {
	public void onFinishUcInited(boolean success);
}
