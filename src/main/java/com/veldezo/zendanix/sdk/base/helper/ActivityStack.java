/*
 * Keeps a static, newest-first list of activities: push adds one, remove drops one, and finishAll
 * finishes each one not already finishing and then discards the list.
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {

	private static ArrayList<Activity> activities;

	public static void push(Activity activity) {
		if (activities == null) {
			activities = new ArrayList<Activity>();
		}
		// Inserting at index 0 keeps the most recent activity first.
		activities.add(0, activity);
	}

	/**
	 * Called when an activity is destroyed, so that the list keeps no finished screen.
	 */
	public static void remove(Activity activity) {
		if (activities != null) {
			activities.remove(activity);
		}
	}

	public static void finishAll() {
		if(activities == null) {
			return;
		}

		try {
			for (Activity activity : activities) {
			    if(!activity.isFinishing()) {
				    activity.finish();
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The next push builds a fresh list.
		activities = null;
	}
}
