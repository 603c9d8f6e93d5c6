/*
 * Base class of the app tests. Before each test it clears the static state the app keeps across
 * activities, cuts the network unless the subclass opts in, serves BluetoothLeService to
 * bindService, adds an accelerometer and puts one mirror at ADDRESS in range. Subclasses then
 * launch MainActivity with launchMain or launchConnected, step to later screens with follow,
 * advance the main looper with idle or passMs, and read back drawn images and saved settings.
 */
package com.zenvevia.kodamirror;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenvevia.kodamirror.activity.MainActivity;
import com.zenvevia.kodamirror.ble.BleDevicesAdapter;
import com.zenvevia.kodamirror.ble.BluetoothLeService;
import com.zenvevia.kodamirror.ble.WriteToFw;
import com.zenvevia.kodamirror.tool.Staticvariable;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharePreferenceUtil;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharedPreferencesHelper;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.Mirror;
import stubs.Phone;

/** The phone, a mirror in range and fresh app state for each test; helpers to drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class MirrorAppTest {

	protected static final String ADDRESS = "A4:C1:38:00:00:01";
	protected Mirror mirror;
	protected BluetoothLeService service;

	@Before
	public void phoneAndMirror() {
		// The app keeps its state in statics, which outlive a test in the same JVM.
		ReflectionHelpers.setStaticField(SharePreferenceUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(WriteToFw.class, "instance", null);
		ReflectionHelpers.setStaticField(WriteToFw.class, "bluetoothLeService", null);
		ReflectionHelpers.setStaticField(WriteToFw.class, "sharePreferenceUtil", null);
		ReflectionHelpers.setStaticField(BluetoothLeService.class, "mThis", null);
		ReflectionHelpers.setStaticField(BluetoothLeService.class, "serviceListMap", new HashMap<>());
		ReflectionHelpers.setStaticField(BleDevicesAdapter.class, "bluetoothLeService", null);
		// Stops any shake timer left running by the previous test before its flags are reset.
		MainActivity.stopShakeTimer();
		ReflectionHelpers.setStaticField(MainActivity.class, "W", 0);
		ReflectionHelpers.setStaticField(MainActivity.class, "TimeNumber", true);
		MainActivity.but_openbooean = true;
		MainActivity.shakebooean = true;
		MainActivity.mShakeListener = null;
		MainActivity.bluetoothLeService = null;
		Staticvariable.iskey1 = Staticvariable.iskey2 = Staticvariable.iskey3 = Staticvariable.iskey4 = true;
		Staticvariable.Connect = "0";

		// This runs before the service and mirror exist and before any launch, so the app's first
		// network check already sees the changed state.
		if (!checksUpdates()) {
			networkDown();
		}
		// The bound service instance is kept so that tests can call write, connect and disconnect
		// on it directly.
		service = Phone.serveBluetoothLeService();
		Phone.addAccelerometer();
		mirror = new Mirror("C16 Mirror", ADDRESS);
	}

	/** Only update tests let the app reach the network, so no other test's check outlives it. */
	protected boolean checksUpdates() {
		return false;
	}

	protected static void networkDown() {
		ConnectivityManager networks = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each network type the manager reports is replaced by a disconnected network of the same
		// type.
		for (NetworkInfo info : networks.getAllNetworkInfo()) {
			shadowOf(networks).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	protected MainActivity launchMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the app with the mirror saved as default, so it reconnects, and waits for the link. */
	protected MainActivity launchConnected() {
		SharePreferenceUtil.getInstance(Phone.app()).setString(WriteToFw.DEFAULT_CONNECTED, ADDRESS);
		MainActivity main = launchMain();
		// Fails the test if the mirror is not notifying within 5 s; the idle and the clear that
		// follow drop the writes made while linking, so tests see only their own writes.
		assertTrue("mirror linked", Phone.settle(5000, mirror::notifying));
		idle();
		mirror.received.clear();
		return main;
	}

	/** Opens the activity that from started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started intent must name the expected class; Robolectric only records started
		// activities, so the intent is then used to build and fully start that activity here.
		assertTrue(next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void passMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static int shown(View image) {
		// Returns the resource id the ImageView's drawable was created from, which tests compare
		// with R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	protected static String saved(String key) {
		// Reads back a string the app saved through SharedPreferencesHelper, such as the mode
		// under "AT".
		return SharedPreferencesHelper.getString(Phone.app(), 1, key);
	}
}
