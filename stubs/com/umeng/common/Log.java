// Stand-in for the Umeng SDK's com.umeng.common.Log, not the real SDK: only the LOG switch.
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
