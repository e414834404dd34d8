/*
 * Launcher screen whose button handlers start or stop the floating ball, show help while opening
 * the gesture settings, and show version text. Two TextSwitchers hold a title and a content line
 * and fade between texts. The static isOpen flag remembers whether start or stop was pressed last,
 * so a recreated screen shows the same status.
 */
package com.quaviro.floatball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements ViewFactory {
	private TextSwitcher mSwitcherTitle;
	private TextSwitcher mSwitcherContent;
	/**
	 * Static, so it lasts while the process lives; it records the last button pressed and does not
	 * query the service.
	 */
	public static boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void startService(View v) {
		// Starting goes through a broadcast with this custom action rather than a direct service
		// start; the activity then closes itself.
		Intent intent = new Intent("com.quaviro.floatball.RECIVIER");
		MyApplication.mContext.sendBroadcast(intent);

		mSwitcherTitle.setText("状态");
		mSwitcherContent.setText("开启");
		isOpen = true;
		finish();
	}

	public void stopService(View v) {
		Intent intent = new Intent(this, FloatBallService.class);
		// With an Intent argument this resolves to Context.stopService, not the View handler of
		// the same name.
		stopService(intent);

		mSwitcherTitle.setText("状态");
		mSwitcherContent.setText("关闭");
		isOpen = false;
	}

	public void showAbout(View v) {
		mSwitcherTitle.setText("使用说明");
		mSwitcherContent.setText("1.单击快速返回微信\n2.双击快速返回桌面\n3.长按可以移动位置");
		Intent intent = new Intent(this,
				com.quaviro.floatball.FloatBallPreferenceActivity.class);
		startActivity(intent);
	}

	public void showVersion(View v) {
		mSwitcherTitle.setText("版本号以及作者");
		mSwitcherContent.setText("版本号：2.0\n作者：developer@mail.example");
	}

	private void init() {
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		// Description: textSwitcher设置字体动画效果
		mSwitcherTitle = findViewById(R.id.switchertitile);
		mSwitcherTitle.setFactory(this);
		mSwitcherTitle.setInAnimation(in);
		mSwitcherTitle.setOutAnimation(out);
		// Description: textSwitcher设置字体动画效果
		mSwitcherContent = findViewById(R.id.switchercontent);
		// The content line uses this 24 sp factory, while the title uses the activity's own
		// makeView at 36 sp.
		mSwitcherContent.setFactory(new ViewFactory() {

			@Override
			public View makeView() {
				TextView t = new TextView(MainActivity.this);
				t.setGravity(Gravity.CENTER);
				t.setTextSize(24f);
				t.setTextColor(getResources().getColor(R.color.white));
				return t;
			}
		});
		mSwitcherContent.setInAnimation(in);
		mSwitcherContent.setOutAnimation(out);
		// Description: 设置状态
		if (isOpen) {
			mSwitcherTitle.setText("状态");
			mSwitcherContent.setText("开启");
		} else {
			mSwitcherTitle.setText("状态");
			mSwitcherContent.setText("关闭");
		}
	}

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(36f);
		t.setTextColor(getResources().getColor(R.color.white));
		return t;
	}
}
