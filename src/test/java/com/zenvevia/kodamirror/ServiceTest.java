package com.zenvevia.kodamirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvevia.kodamirror.ble.MBroadcast;
import com.zenvevia.kodamirror.ble.WriteToFw;

import java.util.Collections;

import org.junit.Test;

import stubs.Phone;

public class ServiceTest extends MirrorAppTest {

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
		WriteToFw.getInstance(Phone.app()).setReConn(false);
		mirror.dropLink();
		Phone.settle(1000, () -> false);
		assertFalse(mirror.isLinked());
	}
}
