/*
 * Stand-in for the lighted mirror, the Bluetooth LE device that the app drives; made on
 * Robolectric's Bluetooth shadows, it is no part of the app. Creating one puts it in range: it has
 * a name and an address, advertises while a scan runs, and answers connectGatt by reporting the
 * link up to BluetoothManager and through the GATT callback. It offers service FFD0 with the
 * writable characteristic FFD2 and service FFC0 with FFC1 (notify and read, with descriptor
 * 0x2902). It keeps every string written to it, in order, and does not interpret the commands.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

public class Mirror {

	private static final Map<String, Mirror> inRange = new HashMap<>();

	public final String name;
	public final String address;
	public final BluetoothDevice device;
	/** Every string written to FFD2, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final BluetoothGattCharacteristic keys;
	private final BluetoothGattService lightService, keyService;
	private BluetoothGatt gatt;

	public Mirror(String name, String address) {
		this.name = name;
		this.address = address;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::onConnectGatt);

		lightService = new BluetoothGattService(uuid("FFD0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		lightService.addCharacteristic(new BluetoothGattCharacteristic(uuid("FFD2"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		keyService = new BluetoothGattService(uuid("FFC0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		keys = new BluetoothGattCharacteristic(uuid("FFC1"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		keys.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		keys.setValue(new byte[] {0, 0, 0});
		keyService.addCharacteristic(keys);
		inRange.put(address, this);
	}

	static Mirror at(String address) {
		return inRange.get(address);
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/**
	 * Hands an advertisement to every scan that runs now. Byte 10 is 0xFF and byte 11 the model
	 * byte: 0xE2 passes the app's filter, 0xE0 does not.
	 */
	public void advertise(boolean passing) {
		byte[] record = new byte[31];
		System.arraycopy(new byte[] {2, 0x01, 0x06, 3, 0x03, (byte) 0xD0, (byte) 0xFF, 5, (byte) 0xFF, 0x00,
				(byte) 0xFF, (byte) (passing ? 0xE2 : 0xE0)}, 0, record, 0, 12);
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, -50, record);
		}
	}

	/** The app opened a GATT client: offer the services and report the link up, as a radio would, later. */
	private void onConnectGatt(BluetoothGatt newGatt) {
		gatt = newGatt;
		shadowOf(newGatt).addDiscoverableService(lightService);
		shadowOf(newGatt).addDiscoverableService(keyService);
		shadowOf(newGatt).allowCharacteristicNotification(keys);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (gatt == newGatt && !shadowOf(newGatt).isClosed()) {
				manager().addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
				shadowOf(newGatt).notifyConnection(address);
			}
		});
	}

	public boolean isLinked() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** Whether the app enabled notifications of FFC1 through its 0x2902 descriptor. */
	public boolean notifying() {
		return isLinked() && Arrays.equals(keys.getDescriptors().get(0).getValue(),
				BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	/** A key press on the mirror: FFC1 takes the value and is notified if the app enabled it. */
	public void sendKey(byte... value) {
		keys.setValue(value);
		if (notifying()) {
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, keys);
		}
	}

	/** The mirror drops the link, as when it is switched off or goes out of range. */
	public void dropLink() {
		if (isLinked()) {
			unlist();
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	/** Takes the device off BluetoothManager's connected list. */
	void unlist() {
		List<?> devices = ReflectionHelpers.getStaticField(ShadowBluetoothManager.class, "bleDevices");
		devices.removeIf(entry -> device.equals(ReflectionHelpers.callInstanceMethod(entry, "device")));
	}

	private static ShadowBluetoothManager manager() {
		return shadowOf((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE));
	}
}
