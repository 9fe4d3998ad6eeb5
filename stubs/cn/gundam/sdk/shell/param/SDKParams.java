/*
 * Stand-in for the channel SDK (sign-in and billing); not the real one.
 * Named parameters of a channel call.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
