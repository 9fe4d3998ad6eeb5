/*
 * Stand-in for the channel SDK (sign-in and billing); not the real one.
 * Thrown when a call is given no activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
