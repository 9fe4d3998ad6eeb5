/*
 * Stand-in for the channel SDK (sign-in and billing); not the real one.
 * The channel's order, handed with the pay events.
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
