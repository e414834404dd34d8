/*
 * Settings screen where the user picks an action for each of six gestures, stored in the default
 * SharedPreferences. On create it writes the current MyApplication.action values into preferences,
 * loads the preference XML so the lists show them, and labels each list with its action's name.
 * Any later change reloads all six values into MyApplication.action, the table
 * KeySimulate.whatToDo reads, and refreshes the labels. The listener is registered in init and
 * removed in onDestroy.
 */
package com.quaviro.floatball;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * @Description:这个类主要是对SharedPreferences和PreferenceActivity的一个基
 *                                     本使用
 * 
 *                                     1.setDefault()的编辑是用sp.edit()
 * 
 *                                     2.每当在设置界面改动某个选项的时候，会调用这
 *                                     个listener，每次都重新获得float球每个手势对应的功能
 * 
 */
public class FloatBallPreferenceActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	/**
	 * Static handles to the default preferences, the same store MyApplication reads; both are
	 * assigned in setDefault.
	 */
	public static SharedPreferences sp;
	public static Editor editor;
	private String[] oprateString;

	private ListPreference oneclickListPreference = null;
	private ListPreference doubleclickListPreference = null;
	private ListPreference upSildeListPreference = null;
	private ListPreference downSildeListPreference = null;
	private ListPreference leftSildeListPreference = null;
	private ListPreference rightSildeListPreference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setDefault must come first: it assigns sp, which init registers on, and oprateString,
		// which setSummary indexes. Writing before the XML loads also makes the lists start at the
		// current values.
		setDefault(); // 写入当前设置
		init();
		setSummary(); // 设置Preferences的Summary
	}

	private void init() {
		addPreferencesFromResource(R.xml.preferencescreen);
		oneclickListPreference = (ListPreference) findPreference("oneclick");
		doubleclickListPreference = (ListPreference) findPreference("doubleclick");
		upSildeListPreference = (ListPreference) findPreference("up");
		downSildeListPreference = (ListPreference) findPreference("down");
		leftSildeListPreference = (ListPreference) findPreference("left");
		rightSildeListPreference = (ListPreference) findPreference("right");

		sp.registerOnSharedPreferenceChangeListener(this); // 注册改听器
	}

	@Override
	protected void onDestroy() {
		sp.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	// setDefault将当前各手势对应的功能写入SharedPreferences
	private void setDefault() {
		sp = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		editor = sp.edit();

		// Each value is stored as a string because list preferences hold strings; the keys match
		// those looked up in init.
		for (int i = 0; i < 6; i++)
			editor.putString(MyApplication.actionString[i],
					MyApplication.action[i] + ""); // 获取整个项目所有的应用级别的变量
		// commit writes synchronously, so the values are in place before the preference XML is
		// loaded.
		editor.commit();
		oprateString = getResources().getStringArray(
				R.array.pref_float_ball_priority);
	}

	/**
	 * A stored value n is labelled with oprateString[n - 1], so value 3 shows the third entry;
	 * every value must lie from 1 to the array length.
	 */
	private void setSummary() {
		oneclickListPreference
				.setSummary(oprateString[MyApplication.action[0] - 1]);
		doubleclickListPreference
				.setSummary(oprateString[MyApplication.action[1] - 1]);
		upSildeListPreference
				.setSummary(oprateString[MyApplication.action[2] - 1]);
		downSildeListPreference
				.setSummary(oprateString[MyApplication.action[3] - 1]);
		leftSildeListPreference
				.setSummary(oprateString[MyApplication.action[4] - 1]);
		rightSildeListPreference
				.setSummary(oprateString[MyApplication.action[5] - 1]);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// All six entries are reloaded whatever key changed; a missing key falls back to i + 1.
		for (int i = 0; i < 6; i++)
			MyApplication.action[i] = Integer.parseInt(sp.getString(
					MyApplication.actionString[i], (1 + i) + "")); // 获取整个项目所有的应用级别的变量
		setSummary();
	}

}
