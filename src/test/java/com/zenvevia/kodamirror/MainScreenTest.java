/*
 * Drives MainActivity against a linked mirror and checks the exact command lines the mirror
 * receives, the images the buttons show and what the app saves. Most tests start from
 * launchConnected, which has already emptied mirror.received, so each list holds only the writes
 * caused by that test's own actions. After a click, passMs advances the main looper's clock by 200
 * ms before checking, and by then the list also holds the trailing AT+SPWMV lines.
 */
package com.zenvevia.kodamirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.zenvevia.kodamirror.activity.MainActivity;
import com.zenvevia.kodamirror.tool.Staticvariable;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubs.Phone;

public class MainScreenTest extends MirrorAppTest {

	@Test
	public void startBindsTheServiceAndReconnectsToTheDefaultMirror() {
		MainActivity main = launchConnected();
		assertNotNull(MainActivity.bluetoothLeService);
		assertTrue(mirror.isLinked());
		// Connect reads "2" once the link is up; the shared setup resets it to "0" before each
		// test.
		assertEquals("2", Staticvariable.Connect);
		assertEquals(R.drawable.img_open, shown(main.findViewById(R.id.but_open)));
	}

	@Test
	public void onOffWritesTheSavedLevelThenOffAndEachTimeTheSend() {
		MainActivity main = launchConnected();
		// The first press writes the level line and then AT+SPWMV, swaps the button to img_close
		// and saves "0" under "AT"; the second press writes the all-F line and swaps the image
		// back.
		click(main, R.id.but_open);
		passMs(200);
		assertEquals(Arrays.asList("AT+PWMV<FFf5FFFF>\r\n", "AT+SPWMV\r\n"), mirror.received);
		assertEquals(R.drawable.img_close, shown(main.findViewById(R.id.but_open)));
		assertEquals("0", saved("AT"));

		mirror.received.clear();
		click(main, R.id.but_open);
		passMs(200);
		assertEquals(Arrays.asList("AT+PWMV<FFFFFFFF>\r\n", "AT+SPWMV\r\n"), mirror.received);
		assertEquals(R.drawable.img_open, shown(main.findViewById(R.id.but_open)));
	}

	@Test
	public void channelSwitchWritesThatChannelsLevelAndSavesTheChoice() {
		// A saved DisR of 100 is what the level bar must show once the white channel is chosen.
		SharedPreferencesHelper.setInt(Phone.app(), 1, "DisR", 100);
		MainActivity main = launchConnected();
		click(main, R.id.sw_white);
		assertTrue("no write while the light is off", mirror.received.isEmpty());

		click(main, R.id.but_open);
		passMs(200);
		mirror.received.clear();
		// With the light on, the switch writes the chosen channel's level line first and AT+SPWMV
		// last; only those two ends of the list are checked.
		click(main, R.id.sw_white);
		passMs(200);
		assertEquals("AT+PWMV<9bFFFFFF>\r\n", mirror.received.get(0));
		assertEquals("AT+SPWMV\r\n", mirror.received.get(mirror.received.size() - 1));
		assertEquals(R.drawable.img_switch_on, shown(main.findViewById(R.id.sw_white)));
		assertEquals(100, ((SeekBar) main.findViewById(R.id.myseekbar)).getProgress());
		assertTrue(SharedPreferencesHelper.getBoolean(Phone.app(), 1, "isswitch"));
	}

	@Test
	public void levelBarWritesTheLevelForTheChannelAndSavesIt() {
		MainActivity main = launchConnected();
		SeekBar bar = main.findViewById(R.id.myseekbar);
		// With the light off, moving the bar writes nothing.
		bar.setProgress(200);
		assertTrue("no write while the light is off", mirror.received.isEmpty());

		click(main, R.id.but_open);
		passMs(200);
		mirror.received.clear();
		// Two quick moves give both level lines first and both AT+SPWMV lines after them; the last
		// move, progress 3, is what DisG holds afterwards, stored as 10.
		bar.setProgress(100);
		bar.setProgress(3);
		passMs(200);
		assertEquals(Arrays.asList("AT+PWMV<FF9bFFFF>\r\n", "AT+PWMV<FFf5FFFF>\r\n", "AT+SPWMV\r\n",
				"AT+SPWMV\r\n"), mirror.received);
		assertEquals(10, SharedPreferencesHelper.getInt(Phone.app(), 1, "DisG"));
	}

	@Test
	public void shakeRepeatsTheSavedActionAtMostOnceInAbout600ms() throws Exception {
		MainActivity main = launchConnected();
		// Turns shake control on, shown by img_shake_down.
		click(main, R.id.but_main_shake);
		assertEquals(R.drawable.img_shake_down, shown(main.findViewById(R.id.but_main_shake)));
		Phone.shake();
		// Two shakes in a row produce one write, because the second one falls inside the quiet
		// period that follows the first.
		Phone.shake();
		assertEquals(Arrays.asList("AT+PWMV<FFf5FFFF>\r\n"), mirror.received);

		// Waits 800 ms of real time, past the roughly 600 ms quiet period; the next shake repeats
		// the saved action again, which this time writes the all-F line.
		Thread.sleep(800);
		Phone.shake();
		assertEquals("AT+PWMV<FFFFFFFF>\r\n", mirror.received.get(1));

		// Once shake control is turned off, a later shake writes nothing, so the list stays at two
		// lines.
		click(main, R.id.but_main_shake);
		Thread.sleep(800);
		Phone.shake();
		assertEquals("shake turned off", 2, mirror.received.size());
	}

	@Test
	public void mirrorKeysShowOnAndOffAndMoveTheBarOnEitherChannel() throws Exception {
		MainActivity main = launchConnected();
		SeekBar bar = main.findViewById(R.id.myseekbar);
		Thread.sleep(150);
		// A report whose first byte is 1 shows the light on and the white switch on, and sets the
		// bar to 0x100 - 0x9B = 101.
		mirror.sendKey((byte) 1, (byte) 0x9B, (byte) 0);
		idle();
		assertEquals(R.drawable.img_close, shown(main.findViewById(R.id.but_open)));
		assertEquals(R.drawable.img_switch_on, shown(main.findViewById(R.id.sw_white)));
		assertEquals(0x100 - 0x9B, bar.getProgress());

		Thread.sleep(150);
		// A report whose first byte is 2 shows the other channel, saves isswitch as false and sets
		// the bar from the third byte: 0x100 - 0x10 = 240.
		mirror.sendKey((byte) 2, (byte) 0, (byte) 0x10);
		idle();
		assertEquals(R.drawable.img_switch_down, shown(main.findViewById(R.id.sw_white)));
		assertEquals(0x100 - 0x10, bar.getProgress());
		assertFalse(SharedPreferencesHelper.getBoolean(Phone.app(), 1, "isswitch", true));

		mirror.sendKey((byte) 0, (byte) 0, (byte) 0);
		idle();
		// The third report returns the button to img_open, the image it shows before the light is
		// turned on.
		assertEquals(R.drawable.img_open, shown(main.findViewById(R.id.but_open)));
		assertTrue(MainActivity.but_openbooean);
	}

	@Test
	public void droppedLinkShowsOffAndReconnects() {
		MainActivity main = launchConnected();
		click(main, R.id.but_open);
		// Recorded broadcasts are cleared first, so the list checked below holds only those sent
		// after the drop.
		shadowOf(Phone.app()).clearBroadcastIntents();
		mirror.dropLink();
		// Waits up to 2 seconds for the mirror to be notifying again, meaning the app has
		// reconnected on its own.
		assertTrue("reconnected", Phone.settle(2000, mirror::notifying));
		assertEquals(R.drawable.img_open, shown(main.findViewById(R.id.but_open)));
		List<String> actions = new ArrayList<>();
		for (Intent intent : shadowOf(Phone.app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		// The disconnect broadcast must come before the last connect broadcast, which shows the
		// reconnect happened after the drop.
		int dropped = actions.indexOf("com.Zenvevia.disconnect");
		assertTrue(dropped >= 0 && dropped < actions.lastIndexOf("com.Zenvevia.connect"));
		assertEquals("2", Staticvariable.Connect);
	}

	@Test
	public void backKeyGoesToTheHomeScreen() {
		MainActivity main = launchMain();
		// Back is consumed and starts the home screen instead of finishing the activity, so the
		// activity stays alive behind it.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}
}
