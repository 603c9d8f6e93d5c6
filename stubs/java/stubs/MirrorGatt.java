/*
 * Part of the mirror stand-in (see Mirror): Robolectric's BluetoothGatt shadow, extended so the
 * mirror hears what a real one would: each characteristic write, and the end of the link when
 * the app disconnects or closes its GATT client; the app hears of a disconnect as from a radio.
 * Registered in robolectric.properties.
 */
package stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class MirrorGatt extends ShadowBluetoothGatt {

	@RealObject private BluetoothGatt realGatt;

	private Mirror mirror() {
		return Mirror.at(realGatt.getDevice().getAddress());
	}

	/** The app ends a live link: the mirror is no longer listed as connected. */
	private void linkEnds() {
		if (mirror() != null && isConnected()) {
			mirror().unlist();
		}
	}

	@Implementation
	@Override
	protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		boolean written = super.writeCharacteristic(characteristic);
		if (written && mirror() != null) {
			mirror().received.add(new String(characteristic.getValue()));
		}
		return written;
	}

	/** As a radio would, the end of the link is reported later, and not once the client is closed. */
	@Implementation
	@Override
	protected void disconnect() {
		linkEnds();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!isClosed()) {
				MirrorGatt.super.disconnect();
			}
		});
	}

	@Implementation
	@Override
	protected void close() {
		linkEnds();
		super.close();
	}
}
