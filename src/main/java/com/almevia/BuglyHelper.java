/*
 * Holds static app-id and debug settings beside an init entry point whose body is empty.
 */
package com.almevia;

import android.content.Context;

public class BuglyHelper 
{
	private static String AppId = "YOUR_BUGLY_APP_ID";
	private static boolean Debug = false;

	public static void init(Context context, String channel)
	{
	}
}
