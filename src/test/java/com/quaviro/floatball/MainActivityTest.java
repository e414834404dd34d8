/*
 * Checks the main screen's status texts and buttons under Robolectric. It also supplies the text
 * and click helpers that FloatBallServiceTest uses to work the same screen. The shared
 * MainActivity.isOpen flag decides which status is shown when the screen is created, so a test
 * that changes it restores it afterwards.
 */
package com.quaviro.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The newest text of a switcher: under Robolectric setText always writes the next view. */
	static String text(Activity activity, int id) {
		return ((TextView) ((TextSwitcher) activity.findViewById(id)).getNextView()).getText().toString();
	}

	/** Clicks the main screen's button with this label, as a user does. */
	static void click(Activity activity, String label) {
		// The buttons are found as siblings of the title switcher, so they must share its parent.
		// Every button with a matching label is clicked, and none is clicked if the label is
		// absent.
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.switchertitile).getParent();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View child = buttons.getChildAt(i);
			if (child instanceof Button && label.equals(((Button) child).getText().toString()))
				child.performClick();
		}
	}

	@Test
	public void statusFollowsTheBallAndTheMenuIsInflated() throws Exception {
		// Each launch reads the flag at creation, so the flag is set before launching.
		MainActivity.isOpen = false;
		Activity activity = Launcher.launch();
		assertEquals("状态", text(activity, R.id.switchertitile));
		assertEquals("关闭", text(activity, R.id.switchercontent));
		// Returns true once the options menu is inflated into the fake menu.
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));

		MainActivity.isOpen = true;
		assertEquals("开启", text(Launcher.launch(), R.id.switchercontent));
		// Reset so that later tests start with the ball shown as off.
		MainActivity.isOpen = false;
	}

	@Test
	public void versionButtonShowsVersionAndAuthor() throws Exception {
		Activity activity = Launcher.launch();
		click(activity, "版本信息");
		assertEquals("版本号以及作者", text(activity, R.id.switchertitile));
		// Both lines of the version text appear in one switcher, joined by a newline.
		assertEquals("版本号：2.0\n作者：developer@mail.example", text(activity, R.id.switchercontent));
	}

	@Test
	public void usageButtonShowsUsageAndOpensSettings() throws Exception {
		Activity activity = Launcher.launch();
		click(activity, "使用说明");
		assertEquals("使用说明", text(activity, R.id.switchertitile));
		assertEquals("1.单击快速返回微信\n2.双击快速返回桌面\n3.长按可以移动位置", text(activity, R.id.switchercontent));
		// Besides showing the usage text, this button is expected to open the settings screen.
		assertEquals(FloatBallPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
