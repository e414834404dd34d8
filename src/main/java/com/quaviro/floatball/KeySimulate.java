/*
 * Static helpers that open screens or change volume through intents and system services. whatToDo
 * maps a gesture code to the action the user chose in MyApplication.action and runs it with the
 * application context. Each activity start sets FLAG_ACTIVITY_NEW_TASK, which is required when
 * starting from a non-activity context. Only goToWeixin and gotoRecentsActivity catch a failed
 * start and show a toast.
 */
package com.quaviro.floatball;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

public class KeySimulate {
	/**
	 * Action values 1 to 6 as stored per gesture. setSummary labels value n with entry n - 1 of
	 * the preference array, so that array's order must follow these constants.
	 */
	public static final int GOTO_WEIXIN = 1; // action 1
	public static final int BACK_HOME = 2; // action 2
	public static final int GOTO_RECENTSACTIVITY = 3; // action 3
	public static final int SET_SYSTEMVOICE = 4;
	public static final int GOTO_CAMERON = 5;
	public static final int SHOW_LIGHTSEEKBAR = 6;

	public static void keyDownManageApp(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_MAIN);
		// An explicit component: if the settings app has no such activity, startActivity throws.
		intent.setClassName("com.android.settings",
				"com.android.settings.ManageApplications");
		context.startActivity(intent);
	}

	/**
	 * A MAIN intent in the HOME category brings the launcher forward, as the Home key does.
	 */
	public static void keyDownHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
	}

	public static void goToWeixin(Context context) {
		Log.v("floatdev", "goToWeixin");
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		try {
			context.startActivity(intent);
		}catch (Exception e) {
			Toast.makeText(context, "你的手机未安装微信", Toast.LENGTH_LONG).show();
		}
		

	}

	public static void goToCameron(Context context) {
		Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void setSystemVoice(Context context, boolean up) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Moves the media stream one step up or down; FLAG_SHOW_UI shows the system volume panel.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				up ? AudioManager.ADJUST_RAISE
						: AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI);
		Log.v("floatdev", "voice down");
	}

	public static void gotoRecentsActivity(Context context) {
		Intent intent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
		intent.setClassName("com.android.systemui", "com.android.systemui.recent.RecentsActivity");
		// EXCLUDE_FROM_RECENTS keeps the started screen itself out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		}catch (Exception e) {
			Toast.makeText(context, "由于兼容性问题无法启动这个功能", Toast.LENGTH_LONG).show();
		}
		
	}
	
	public static void showLightSeekBar(Context context) {
		Intent intent = new Intent(MyApplication.mContext, MySeekLightActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void click(Context context) {
		Log.v("floatdev", "click");
		goToWeixin(context);
	}

	public static void doubleClick(Context context) {
		Log.v("floatdev", "doubleClick");
		keyDownHome(context);
	}

	public static void down(Context context) {
		Log.v("floatdev", "down");
		setSystemVoice(context, true);
	}

	public static void up(Context context) {
		Log.v("floatdev", "up");
		gotoRecentsActivity(context);
	}

	public static void left(Context context) {
		Log.v("floatdev", "left");
		goToCameron(context);
	}

	public static void right(Context context) {
		Log.v("floatdev", "right");
		showLightSeekBar(context);
	}

	/**
	 * action is a gesture code from 1 to 6 and picks entry action - 1. For example,
	 * whatToDo(SIDLE_UP) reads action[2], which defaults to 3 and opens recents. A stored value
	 * outside 1 to 6 matches no case and does nothing.
	 */
	public static void whatToDo(int action) {
		int whatAction = MyApplication.action[action - 1]; // 获取整个项目共享的应用级别的变量
		switch (whatAction) {
		case GOTO_WEIXIN:
			goToWeixin(MyApplication.mContext);
			break;
		case GOTO_RECENTSACTIVITY:
			gotoRecentsActivity(MyApplication.mContext);
			break;
		case BACK_HOME:
			keyDownHome(MyApplication.mContext);
			break;
		case SET_SYSTEMVOICE:
			// Gesture-triggered volume changes always raise the volume.
			setSystemVoice(MyApplication.mContext, true);
			break;
		case GOTO_CAMERON:
			goToCameron(MyApplication.mContext);
			break;
		case SHOW_LIGHTSEEKBAR:
			showLightSeekBar(MyApplication.mContext);
			break;
		}

	}
}
