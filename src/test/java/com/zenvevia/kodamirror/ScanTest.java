/*
 * Follows the path from MainActivity through SettingActivity to DevScanActivity and checks the
 * scan list: which advertising mirrors it shows, what a tap on a row does, and what the disconnect
 * and back buttons do. A scan counts as running while an LE scan callback is registered on the
 * default adapter. It counts as finished once none is registered and layout_refresh is visible.
 * Phone.settle polls these conditions until its time limit.
 */
package com.zenvevia.kodamirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvevia.kodamirror.activity.DevScanActivity;
import com.zenvevia.kodamirror.activity.MainActivity;
import com.zenvevia.kodamirror.activity.SettingActivity;
import com.zenvevia.kodamirror.ble.RefreshableListView;
import com.zenvevia.kodamirror.ble.WriteToFw;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharePreferenceUtil;

import org.junit.Test;

import stubs.Mirror;
import stubs.Phone;

public class ScanTest extends MirrorAppTest {

	private SettingActivity settings;
	private DevScanActivity scan;
	private RefreshableListView list;

	private void openScan() {
		MainActivity main = launchMain();
		click(main, R.id.but_main_set);
		settings = follow(main, SettingActivity.class);
		scanFromSettings();
	}

	private void scanFromSettings() {
		click(settings, R.id.byt_set_sca);
		scan = follow(settings, DevScanActivity.class);
		list = scan.findViewById(R.id.listview);
		awaitScanStart();
	}

	private void connectFromScan() {
		openScan();
		mirror.advertise(true);
		awaitScanEnd();
		tap(0);
		assertTrue(mirror.isLinked());
	}

	/**
	 * True while any LE scan callback is registered on the default adapter.
	 */
	private static boolean scanning() {
		return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
	}

	private void awaitScanStart() {
		assertTrue("scan started", Phone.settle(3000, ScanTest::scanning));
	}

	private void awaitScanEnd() {
		// Both conditions are required for the end of a scan: no callbacks left and layout_refresh
		// shown.
		assertTrue("scan ended", Phone.settle(4000,
				() -> !scanning() && scan.findViewById(R.id.layout_refresh).getVisibility() == View.VISIBLE));
	}

	private String row(int position, int id) {
		// Asks the adapter for a new row view, so the text checked is what the adapter binds for
		// that position, whether or not the list has been laid out.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void tap(int position) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, position);
		// Runs what the click posted to the main looper before the caller checks the result.
		idle();
	}

	@Test
	public void scanListsPassingMirrorsOncePerAddressWithNameAndState() {
		openScan();
		Mirror other = new Mirror("C16 Other", "A4:C1:38:00:00:02");
		Mirror unnamed = new Mirror(null, "A4:C1:38:00:00:03");
		// The named mirror advertises twice and the unnamed one once, while other advertises with
		// false; the list ends with two rows, so repeats of one address are merged and other is
		// not listed.
		for (Mirror m : new Mirror[] {mirror, other, mirror, unnamed}) {
			m.advertise(m != other);
		}
		awaitScanEnd();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("C16 Mirror", row(0, R.id.device_name));
		assertEquals("Disconnected", row(0, R.id.device_connstate));
		assertEquals("Unknown device", row(1, R.id.device_name));

		long now = SystemClock.uptimeMillis();
		// A 245-pixel downward drag from the list top passes RefreshableListView's 60 dp pull
		// distance and starts a refresh, which empties the list and begins a new scan.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 250, 0));
		awaitScanStart();
		assertEquals("a pull-down clears the list and scans again", 0, list.getAdapter().getCount());
	}

	@Test
	public void tapConnectsSavesTheDefaultVibratesAndCloses() {
		connectFromScan();
		// The tap linked the mirror, marked the row Connected, saved its address as
		// DEFAULT_CONNECTED and started the vibrator.
		assertEquals("Connected", row(0, R.id.device_connstate));
		assertEquals(ADDRESS, SharePreferenceUtil.getInstance(Phone.app()).getString(WriteToFw.DEFAULT_CONNECTED, null));
		assertTrue(shadowOf((Vibrator) Phone.app().getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
		// The screen is still open right after the tap and is finishing after another 1000 ms of
		// looper time, so the close is posted with a delay.
		assertFalse(scan.isFinishing());
		passMs(1000);
		assertTrue(scan.isFinishing());

		// Back on the still-open settings screen, a new scan lists the linked mirror as Connected.
		scanFromSettings();
		awaitScanEnd();
		assertEquals("Connected", row(0, R.id.device_connstate));
		tap(0);
		assertFalse("a tap on a connected mirror disconnects", mirror.isLinked());
		assertEquals("Disconnected", row(0, R.id.device_connstate));
		// After a tap that disconnects, no delayed close happens; only the back button finishes
		// the screen.
		passMs(1000);
		assertFalse(scan.isFinishing());
		click(scan, R.id.btn_scan_back);
		assertTrue(scan.isFinishing());
	}

	@Test
	public void disconnectButtonDropsAllLinksAndScansAgain() {
		connectFromScan();

		// The button drops the link and starts a new scan.
		click(scan, R.id.btn_scan_disconnect);
		assertFalse(mirror.isLinked());
		awaitScanStart();
		awaitScanEnd();
		assertEquals("Disconnected", row(0, R.id.device_connstate));
		// This settle always runs its full second, which gives any automatic reconnect time to
		// happen before the check.
		Phone.settle(1000, () -> false);
		assertFalse("no reconnect after the disconnect button", mirror.isLinked());
	}

	@Test
	public void disconnectButtonWithNoMirrorConnectedEmptiesTheListView() {
		openScan();
		mirror.advertise(true);
		awaitScanEnd();
		assertEquals(1, list.getCount());
		// With no mirror linked, the button still empties the list view.
		click(scan, R.id.btn_scan_disconnect);
		assertEquals(0, list.getCount());
	}
}
