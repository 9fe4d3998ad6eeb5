/*
 * Stand-in for the channel SDK (sign-in and billing); not the real one.
 * Thrown when a call comes before a successful init.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
