/*
 * Collects the GATT service and characteristic UUIDs the app uses, all written in the Bluetooth
 * base UUID form.
 */
package com.zenvevia.kodamirror.ble;

import java.util.UUID;

public class BleUUIDs {
	public static class ServiceUUID {
		/**
		 * led灯服务UUID
		 */
		public static final UUID LED_SERVICE = UUID
				.fromString("0000FFC0-0000-1000-8000-00805f9b34fb");
		public static final UUID LED_SERVICEcolor = UUID
				.fromString("0000FFD0-0000-1000-8000-00805f9b34fb");

	}

	public static class CharacteristicUUID {
		/**
		 * TEXT_DATA, SPECIAL_EFFECTS, EFFECT_TIME and SYNC_TIME parse the same string, so all four
		 * name one characteristic.
		 */
		public static final UUID TEXT_DATA = UUID
				.fromString("0000ffD2-0000-1000-8000-00805f9b34fb");
		public static final UUID SPECIAL_EFFECTS = UUID
				.fromString("0000ffD2-0000-1000-8000-00805f9b34fb");
		public static final UUID EFFECT_TIME = UUID
				.fromString("0000ffD2-0000-1000-8000-00805f9b34fb");
		/**
		 * 同步音频时间戳
		 */
		public static final UUID SYNC_TIME = UUID
				.fromString("0000ffD2-0000-1000-8000-00805f9b34fb");
		public static final UUID FEEDBACK_NOTIFY = UUID
				.fromString("0000FFC1-0000-1000-8000-00805f9b34fb");

	}
}
