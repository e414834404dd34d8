/*
 * Seek bar that sets the system screen brightness directly. It takes its maximum from a custom XML
 * attribute, defaulting to 100, and starts at the current brightness. Each progress change is
 * written to Settings.System after forcing manual brightness mode, so the value takes effect.
 */
package com.quaviro.floatball;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	private Context mContext;
	private int max;
	private String key;
	private String namespace = "http://com.quaviro.floatball.myseekbar";

	public MySeekBar(Context context, AttributeSet att) {
		super(context, att);
		mContext = context;
		key = att.getAttributeValue(namespace, "key");
		max = att.getAttributeIntValue(namespace, "max", 100);
		setMax(max);
		setProgress(getInitValue());
		// The listener is attached after the initial setProgress, so loading the current value
		// writes nothing back.
		setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		stopAutoBrightness();
		Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private int getInitValue() {
		stopAutoBrightness();
		// Falls back to 0 when the setting is absent.
		return Settings.System.getInt(
				mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	private void stopAutoBrightness() {
		Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

}
