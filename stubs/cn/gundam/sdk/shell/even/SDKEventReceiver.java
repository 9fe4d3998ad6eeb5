/*
 * Stand-in for the channel SDK (sign-in and billing); not the real one.
 * A receiver's methods marked with @Subscribe get the channel's events from UCGameSdk.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
