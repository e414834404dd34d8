/*
 * Loads the action chosen for each of six gestures from the default preferences into the static
 * action table when the process starts, and keeps the application context for code that has none
 * of its own.
 */
package com.quaviro.floatball;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyApplication extends Application {
	public static Context mContext;
	public static SharedPreferences sp;
	public static int action[] = new int[6]; // 0~5 依次对应单击、双击、上、下、左、右滑动的功能
	public static String[] actionString = { "oneclick", "doubleclick", "up",
			"down", "left", "right" };

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		for (int i = 0; i < 6; i++) {
			// Missing keys default to i + 1, so gesture n runs action n; a non-numeric stored
			// string makes parseInt throw.
			action[i] = Integer.parseInt(sp.getString(actionString[i], (1 + i)
					+ "")); // 获取整个项目所有的全局变量
		}
	}
}
