/*
 * Stand-in for the channel SDK (sign-in and billing); not the real one.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT,
    LANDSCAPE
}
