/*
 * Part of the mirror stand-in (see Mirror): Robolectric's BluetoothGatt shadow, extended so the
 * mirror hears what a real one would: each characteristic write, and the end of the link when
 * the app disconnects or closes its GATT client. Registered in robolectric.properties.
 */
package stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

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

	@Implementation
	@Override
	protected void disconnect() {
		linkEnds();
		super.disconnect();
	}

	@Implementation
	@Override
	protected void close() {
		linkEnds();
		super.close();
	}
}
