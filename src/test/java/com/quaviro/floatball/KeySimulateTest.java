/*
 * Checks KeySimulate's gesture actions under Robolectric by reading back the activity intents they
 * start. nextStarted reduces each intent to one comparable string, and OPENED holds the expected
 * string for each of the six actions. FloatBallServiceTest and SettingsTest reuse both. Music
 * volume is set to 5 before each test because the fourth action starts nothing and is expected to
 * raise the volume by one instead.
 */
package com.quaviro.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeySimulateTest {
	private Application app;
	private AudioManager audio;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
	}

	/** The next started intent as "action class categories", or "" when none started. */
	static String nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return "";
		// Starting an activity from the application context rather than an activity needs this
		// flag, so every started intent must carry it.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A missing component or category set prints as "null", as in the second and third OPENED
		// entries.
		return intent.getAction() + " " + (intent.getComponent() == null ? null : intent.getComponent().getClassName())
				+ " " + intent.getCategories();
	}

	/** What each action 1-6 starts, at index action - 1. */
	static final String[] OPENED = {
			"android.intent.action.MAIN com.tencent.mm.ui.LauncherUI {android.intent.category.LAUNCHER}",
			"android.intent.action.MAIN null {android.intent.category.HOME}",
			"com.android.systemui.recent.action.TOGGLE_RECENTS com.android.systemui.recent.RecentsActivity null",
			"",
			MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA + " null null",
			"null com.quaviro.floatball.MySeekLightActivity null" };

	@Test
	public void whatToDoRunsTheActionChosenForTheGesture() {
		for (int action = 1; action <= 6; action++) {
			// Putting each action in turn into the double-tap slot shows that whatToDo looks up
			// the action by gesture number minus one.
			MyApplication.action[FloatBallService.DOUBLECLICK - 1] = action;
			KeySimulate.whatToDo(FloatBallService.DOUBLECLICK);
			assertEquals(OPENED[action - 1], nextStarted());
		}
		// Only action 4 touches the volume, and only once, so 5 becomes 6.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void publicCallsStartTheirIntents() {
		// Each named call runs a fixed action, from click for the first through right for the
		// sixth.
		KeySimulate.keyDownManageApp(app);
		assertEquals("android.intent.action.MAIN com.android.settings.ManageApplications null", nextStarted());
		KeySimulate.click(app);
		assertEquals(OPENED[0], nextStarted());
		KeySimulate.doubleClick(app);
		assertEquals(OPENED[1], nextStarted());
		KeySimulate.up(app);
		assertEquals(OPENED[2], nextStarted());
		KeySimulate.down(app);
		assertEquals(OPENED[3], nextStarted());
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		KeySimulate.left(app);
		assertEquals(OPENED[4], nextStarted());
		KeySimulate.right(app);
		assertEquals(OPENED[5], nextStarted());
	}

	@Test
	public void missingChatAppAndRecentsShowToastsInsteadOfCrashing() {
		// With activity checking on, an intent that no installed activity resolves throws instead
		// of being recorded. Each call must therefore catch that and show its toast.
		shadowOf(app).checkActivities(true);
		KeySimulate.goToWeixin(app);
		assertEquals("你的手机未安装微信", ShadowToast.getTextOfLatestToast());
		KeySimulate.gotoRecentsActivity(app);
		assertEquals("由于兼容性问题无法启动这个功能", ShadowToast.getTextOfLatestToast());
	}
}
