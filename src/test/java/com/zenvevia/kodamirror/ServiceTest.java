/*
 * Calls BluetoothLeService directly on a linked mirror to check its resend timing against
 * Chronometer's 1000 ms timeout. A write is sent again on each timeout, and once the resends run
 * out the service broadcasts ACTION_WRITE_BREAKE. It also checks that reconnecting can be turned
 * off and that links to two mirrors end separately.
 */
package com.zenvevia.kodamirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvevia.kodamirror.ble.MBroadcast;
import com.zenvevia.kodamirror.ble.WriteToFw;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import stubs.Mirror;
import stubs.Phone;

public class ServiceTest extends MirrorAppTest {

	/**
	 * Counts the ACTION_WRITE_BREAKE broadcasts recorded so far.
	 */
	private int breaks() {
		int count = 0;
		for (Intent intent : shadowOf(Phone.app()).getBroadcastIntents()) {
			if (MBroadcast.ACTION_WRITE_BREAKE.equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void writeIsResentOnEachTimeoutFourTimesThenBreaks() {
		launchConnected();
		service.write(0, "AT+SPWMV\r\n");
		// Timeline: the send at 0 s and the resends at 1, 2, 3 and 4 s give five copies; the
		// timeout at 5 s sends nothing and broadcasts the one break.
		passMs(4 * 1000);
		assertEquals(Collections.nCopies(5, "AT+SPWMV\r\n"), mirror.received);
		assertEquals(0, breaks());
		passMs(1000);
		assertEquals(1, breaks());
		passMs(3000);
		assertEquals("nothing more after the break", 5, mirror.received.size());
		assertEquals(1, breaks());
	}

	@Test
	public void newerWriteRestartsTheResendsWithTheNewestData() {
		launchConnected();
		// A goes out at 0, 1 and 2 s. B, written at 2 s, replaces it and goes out at 2, 3, 4, 5
		// and 6 s, and its break comes at 7 s, the end of the wait.
		service.write(0, "A");
		passMs(2 * 1000);
		service.write(0, "B");
		passMs(5 * 1000);
		assertEquals(3, Collections.frequency(mirror.received, "A"));
		assertEquals(5, Collections.frequency(mirror.received, "B"));
		assertEquals(1, breaks());
	}

	@Test
	public void droppedLinkStaysDownOnceReconnectingIsTurnedOff() {
		launchConnected();
		// With reconnecting turned off through WriteToFw, the dropped link stays down for the
		// whole second waited.
		WriteToFw.getInstance(Phone.app()).setReConn(false);
		mirror.dropLink();
		Phone.settle(1000, () -> false);
		assertFalse(mirror.isLinked());
	}

	@Test
	public void switchWriteFallsBackToTheSavedDataOnceItsResendsRunOut() {
		launchConnected();
		service.write(0, "A");
		// B goes out at 0 s and at each timeout through 4 s; at the 5 s timeout, A, the data of
		// the earlier write, is sent once more.
		service.switchWrite(1, "B");
		passMs(5 * 1000);
		assertEquals(Arrays.asList("A", "B", "B", "B", "B", "B", "A"), mirror.received);
	}

	@Test
	public void oneOfTwoLinksEndingLeavesTheOtherUp() {
		Mirror other = new Mirror("C16 Other", "A4:C1:38:00:00:02");
		launchConnected();
		service.connect(other.address);
		assertTrue(Phone.settle(5000, other::notifying));
		// Disconnecting by address ends only that mirror's link.
		service.disconnect(ADDRESS);
		assertFalse(mirror.isLinked());
		assertTrue("disconnecting one mirror leaves the newer link", other.isLinked());

		service.connect(ADDRESS);
		assertTrue(Phone.settle(5000, mirror::notifying));
		// A drop of a mirror that is not the current one leaves the current link up.
		other.dropLink();
		assertTrue("a drop of another mirror leaves the current link", mirror.isLinked());
	}
}
