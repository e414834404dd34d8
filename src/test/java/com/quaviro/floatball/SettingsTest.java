/*
 * Checks the settings screen, the stored gesture choices and the brightness screen together. A
 * list preference keyed by a gesture's name writes its action into the shared MyApplication.action
 * table. The application reloads that table from the default shared preferences when it is
 * created. The sixth action opens MySeekLightActivity, whose bar reads and writes the system
 * brightness.
 */
package com.quaviro.floatball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void choosingAnActionChangesSummaryAndGesture() {
		FloatBallPreferenceActivity settings = Robolectric.setupActivity(FloatBallPreferenceActivity.class);
		String[] names = app.getResources().getStringArray(R.array.pref_float_ball_priority);
		// By default gesture i runs action i + 1, so each summary is the action name at the same
		// index.
		for (int i = 0; i < 6; i++)
			assertEquals(names[i], settings.findPreference(MyApplication.actionString[i]).getSummary());

		((ListPreference) settings.findPreference("up")).setValue("6");
		// Setting the value updates the action table at once, not just the stored string, so the
		// next whatToDo call already uses it.
		assertEquals(6, MyApplication.action[FloatBallService.SIDLE_UP - 1]);
		assertEquals("调节亮度", settings.findPreference("up").getSummary());
		KeySimulate.whatToDo(FloatBallService.SIDLE_UP);
		assertEquals(KeySimulateTest.OPENED[5], KeySimulateTest.nextStarted());
	}

	@Test
	public void savedChoiceIsReadAgainAtStart() {
		// commit writes synchronously, so onCreate reads the new choice.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("left", "2").commit();
		((MyApplication) app).onCreate();
		assertEquals(2, MyApplication.action[FloatBallService.SIDLE_LEFT - 1]);
		// A gesture with no stored value keeps its default, which here is action 1 for a single
		// tap.
		assertEquals(1, MyApplication.action[FloatBallService.ONECLICK - 1]);
	}

	@Test
	public void brightnessBarStartsAtStoredLevelAndWritesTheSetting() throws Exception {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
		// By default the right swipe is action 6, which starts the brightness screen. The test
		// then builds that screen from the recorded intent.
		KeySimulate.whatToDo(FloatBallService.SIDLE_RIGHT);
		Intent started = shadowOf(app).getNextStartedActivity();
		MySeekLightActivity screen = Robolectric.buildActivity(MySeekLightActivity.class, started).setup().get();
		// The bar is the layout's root view.
		MySeekBar bar = (MySeekBar) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(255, bar.getMax());
		// The bar spans the full 0 to 255 brightness setting and starts at the stored 77.
		assertEquals(77, bar.getProgress());

		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		bar.setProgress(200);
		assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		// Writing a level is expected to switch the brightness mode from automatic to manual as
		// well.
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}
}
