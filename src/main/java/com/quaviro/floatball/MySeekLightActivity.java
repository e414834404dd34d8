package com.quaviro.floatball;

import android.app.Activity;
import android.os.Bundle;

/**
 * Brightness screen, started by KeySimulate.showLightSeekBar. Its one MySeekBar does the work.
 */
public class MySeekLightActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_light);
	}
}
