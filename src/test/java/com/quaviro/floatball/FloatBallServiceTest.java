/*
 * Drives the floating ball end to end under Robolectric. Each test first turns the ball on from
 * the main screen, then works the ball view's click, long-click and touch listener directly. It
 * checks which intent, if any, each gesture starts, using KeySimulateTest.nextStarted and its
 * OPENED table. Timing is controlled by advancing the paused main looper, so delayed gesture
 * handling runs only when a test idles it. The service, overlay and ball view are shared fields
 * set up anew before every test.
 */
package com.quaviro.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quaviro.floatball.KeySimulateTest.OPENED;
import static com.quaviro.floatball.KeySimulateTest.nextStarted;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FloatBallServiceTest {
	private Application app;
	private Activity main;
	private ServiceController<FloatBallService> controller;
	private FloatBallService service;
	private View ball;

	/** Turns the ball on from the main screen: broadcast, receiver, service, overlay. */
	@Before
	public void turnOn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		main = Launcher.launch();
		MainActivityTest.click(main, "开启悬浮球");
		// The button's broadcast reaches FloatBallReceiver only when the main looper runs, and
		// only then is the service start recorded.
		idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FloatBallService.class.getName(), started.getComponent().getClassName());
		// Building the service from the recorded intent gives it exactly what the receiver sent,
		// and create() is what adds the overlay the tests check.
		controller = Robolectric.buildService(FloatBallService.class, started).create();
		service = controller.get();
		ball = service.mFloatLayout.findViewById(R.id.float_id);
	}

	/** Feeds one touch event at this screen point to the ball's own touch listener. */
	private void touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		shadowOf(ball).getOnTouchListener().onTouch(ball, event);
	}

	private int background() {
		// Gives the resource id the ball's current background was loaded from, so swipe feedback
		// can be compared with drawable ids.
		return shadowOf(ball.getBackground()).getCreatedFromResId();
	}

	private int dp(int dp) {
		// The int cast truncates: at a density of 1.5, dp(65) is 97.5 and yields 97.
		return (int) (dp * app.getResources().getDisplayMetrics().density);
	}

	@Test
	public void turnOnShowsBallAndTurnOffRemovesIt() throws Exception {
		// Turning on is expected to close the main screen and set the shared open flag.
		assertTrue(main.isFinishing());
		assertTrue(MainActivity.isOpen);
		assertTrue(service.mFloatLayout.isAttachedToWindow());

		Activity again = Launcher.launch();
		MainActivityTest.click(again, "关闭悬浮球");
		assertEquals(FloatBallService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("关闭", MainActivityTest.text(again, R.id.switchercontent));
		// The stop request is only recorded, so the service's teardown runs only when it is
		// destroyed through the controller. The idle then lets the overlay removal finish.
		controller.destroy();
		idleMainLooper();
		assertFalse(service.mFloatLayout.isAttachedToWindow());
	}

	@Test
	public void tapRunsGestureOneAfter500ms() {
		ball.performClick();
		// At 499 ms nothing has started yet, because a single tap waits out a window for a second
		// tap. The tap's action then fires at exactly 500 ms.
		idleMainLooper(499, TimeUnit.MILLISECONDS);
		assertEquals("", nextStarted());
		idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(OPENED[0], nextStarted());
	}

	@Test
	public void twoTaps300msApartRunGestureTwoOnly() throws Exception {
		ball.performClick();
		idleMainLooper(300, TimeUnit.MILLISECONDS);
		// Idling moves only the looper clock, while sleeping lets the same 300 ms pass in real
		// time too, so both clocks see the taps 300 ms apart.
		Thread.sleep(300);
		ball.performClick();
		idleMainLooper(1, TimeUnit.SECONDS);
		// Only the double-tap action starts, and the first tap's pending single-tap action must
		// not follow it.
		assertEquals(OPENED[1], nextStarted());
		assertEquals("", nextStarted());
	}

	@Test
	public void swipeRunsItsDirectionsGestureWhileShowingItsBackgroundAndADiagonalNothing() {
		// Each row holds a move relative to the press point and the background expected while the
		// finger stays there.
		int[][] swipes = { { 0, -50, R.drawable.button_backgroundbest_up },
				{ 0, 50, R.drawable.button_backgroundbest_down },
				{ -50, 0, R.drawable.button_backgroundbest_left },
				{ 50, 0, R.drawable.button_backgroundbest_right },
				{ 10, 10, R.drawable.floatball_selection } }; // 45°: a gap between sectors
		// Gesture n runs action n by default; the diagonal starts nothing.
		String[] opened = { OPENED[2], OPENED[3], OPENED[4], OPENED[5], "" };
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Gesture four starts no activity and is expected to raise music volume by one, so the
		// volume starts from a known 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		for (int i = 0; i < swipes.length; i++) {
			touch(MotionEvent.ACTION_DOWN, 100, 100);
			touch(MotionEvent.ACTION_MOVE, 100 + swipes[i][0], 100 + swipes[i][1]);
			assertEquals(swipes[i][2], background());
			// The action runs from the looper after the move, not on the touch itself.
			idleMainLooper();
			assertEquals(opened[i], nextStarted());
			touch(MotionEvent.ACTION_UP, 100 + swipes[i][0], 100 + swipes[i][1]);
			// Lifting the finger restores the plain ball background on every round.
			assertEquals(R.drawable.floatball_selection, background());
		}
		// Of the five swipes only the down swipe changes the volume, so 5 becomes 6.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void holdingASwipeRepeatsItUntilRelease() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 50);
		idleMainLooper();
		assertEquals(OPENED[2], nextStarted());
		// Further moves in the same direction do not start the action again at once.
		touch(MotionEvent.ACTION_MOVE, 100, 45);
		touch(MotionEvent.ACTION_MOVE, 100, 42);
		// Holding for 500 ms repeats the up action exactly once in that span.
		idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(OPENED[2], nextStarted());
		assertEquals("", nextStarted());
		touch(MotionEvent.ACTION_MOVE, 100, 40);
		// Once the finger lifts, a second of idling brings no further repeats.
		touch(MotionEvent.ACTION_UP, 100, 40);
		idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("", nextStarted());
	}

	@Test
	public void longPressDragsTheBallAfterTheFinger() {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// The press lands first so the listener has a start point. The long click is expected to
		// report it was handled and to grow the ball from 65 to 100 dp.
		assertTrue(ball.performLongClick());
		assertEquals(dp(100), ball.getLayoutParams().width);
		assertEquals(dp(100), ball.getLayoutParams().height);
		touch(MotionEvent.ACTION_MOVE, 300, 400);
		WindowManager.LayoutParams window = (WindowManager.LayoutParams) service.mFloatLayout.getLayoutParams();
		// Dragging centres the ball on the finger. With the finger at (300, 400), the window's x
		// is 300 minus half the ball's width, and its y is 400 minus half its height minus a
		// further 25.
		assertEquals(300 - ball.getMeasuredWidth() / 2, window.x);
		assertEquals(400 - ball.getMeasuredHeight() / 2 - 25, window.y);
		touch(MotionEvent.ACTION_UP, 300, 400);
		assertEquals(dp(65), ball.getLayoutParams().width);
		assertEquals(dp(65), ball.getLayoutParams().height);
		idleMainLooper();
		// The end of a drag counts as neither a swipe nor a tap, so nothing is started.
		assertEquals("", nextStarted());
	}
}
