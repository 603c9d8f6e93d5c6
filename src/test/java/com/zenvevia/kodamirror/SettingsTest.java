/*
 * Checks SettingActivity, opened from MainActivity through but_main_set, on a linked mirror: the
 * command lines its mode buttons and timer bar send, which icons light up, what is saved, and that
 * the saved timer step comes back when the screen is opened again.
 */
package com.zenvevia.kodamirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.zenvevia.kodamirror.activity.MainActivity;
import com.zenvevia.kodamirror.activity.SettingActivity;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharedPreferencesHelper;

import java.util.Arrays;

import org.junit.Test;

import stubs.Phone;

public class SettingsTest extends MirrorAppTest {

	private MainActivity main;

	private SettingActivity openSettings() {
		main = launchConnected();
		click(main, R.id.but_main_set);
		return follow(main, SettingActivity.class);
	}

	@Test
	public void modeFirstPressWritesPresetTimerAndSendSecondPressTurnsItOff() {
		// A saved "progress" of 3 selects the timer step whose time the night mode writes:
		// AT+CLT<3600000>.
		SharedPreferencesHelper.setInt_(Phone.app(), 1, "progress", 3);
		main = launchConnected();
		// Shake control is turned on so that the shake later in the test repeats the saved mode.
		click(main, R.id.but_main_shake);
		click(main, R.id.but_main_set);
		SettingActivity settings = follow(main, SettingActivity.class);
		mirror.received.clear();

		// The first press writes the mode's level line, the timer's time and then AT+SPWMV, lights
		// that mode's icon, dims the others and saves "2" under "AT".
		click(settings, R.id.but_night);
		passMs(200);
		assertEquals(Arrays.asList("AT+PWMV<9B9BFFFF>\r\n", "AT+CLT<3600000>\r\n", "AT+SPWMV\r\n"), mirror.received);
		assertEquals(R.drawable.img4, shown(settings.findViewById(R.id.lvbut_night)));
		assertEquals(R.drawable.img_buton, shown(settings.findViewById(R.id.lvbut_day)));
		assertEquals("2", saved("AT"));

		mirror.received.clear();
		// Pressing another mode moves the highlight and writes that mode's level line first.
		click(settings, R.id.but_makeup);
		assertEquals(R.drawable.img4, shown(settings.findViewById(R.id.lvbut_makeup)));
		assertEquals(R.drawable.img_buton, shown(settings.findViewById(R.id.lvbut_night)));
		assertEquals("AT+PWMV<019BFFFF>\r\n", mirror.received.get(0));

		passMs(200);
		mirror.received.clear();
		// The shake repeats the saved makeup mode as a second press: it writes the all-F line and
		// AT+SPWMV, darkens the icon and saves "4" under "AT".
		Phone.shake();
		passMs(200);
		assertEquals("a shake repeats the saved mode, a second press",
				Arrays.asList("AT+PWMV<FFFFFFFF>\r\n", "AT+SPWMV\r\n"), mirror.received);
		assertEquals(R.drawable.img_buton, shown(settings.findViewById(R.id.lvbut_makeup)));
		assertEquals("4", saved("AT"));
	}

	@Test
	public void timerStepsWriteTheirTimeLightTheirIconAndAreRestored() {
		SettingActivity settings = openSettings();
		assertEquals("step 2 when none is saved", 2, ((SeekBar) settings.findViewById(R.id.myseekbar_set)).getProgress());
		assertEquals(R.drawable.img_5on, shown(settings.findViewById(R.id.lview3)));

		// With home mode pressed, each bar step writes the same level line followed by that step's
		// time.
		click(settings, R.id.but_home);
		int[] views = {R.id.lview1, R.id.lview2, R.id.lview3, R.id.lview4, R.id.lview5};
		// The on-icons are not in step order: step 1 lights img_4on and step 4 lights img_2on.
		int[] on = {R.drawable.img_1on, R.drawable.img_4on, R.drawable.img_5on, R.drawable.img_2on, R.drawable.img_3on};
		String[] times = {"0", "900000", "1800000", "3600000", "7200000"};
		SeekBar bar = settings.findViewById(R.id.myseekbar_set);
		// Going from step 4 down to 0 covers every step; at each one only that step's view shows
		// its on-icon.
		for (int step = 4; step >= 0; step--) {
			mirror.received.clear();
			bar.setProgress(step);
			assertEquals(Arrays.asList("AT+PWMV<3737FFFF>\r\n", "AT+CLT<" + times[step] + ">\r\n"), mirror.received);
			for (int v = 0; v < views.length; v++) {
				assertEquals(v == step, shown(settings.findViewById(views[v])) == on[v]);
			}
		}
		// Step 3 stays set when the screen closes; reopening from the same MainActivity shows the
		// bar at 3 and the home mode still lit.
		bar.setProgress(3);
		click(settings, R.id.byt_set_back);
		assertTrue(settings.isFinishing());

		click(main, R.id.but_main_set);
		SettingActivity again = follow(main, SettingActivity.class);
		assertEquals(3, ((SeekBar) again.findViewById(R.id.myseekbar_set)).getProgress());
		assertEquals(R.drawable.img4, shown(again.findViewById(R.id.lvbut_home)));
	}
}
