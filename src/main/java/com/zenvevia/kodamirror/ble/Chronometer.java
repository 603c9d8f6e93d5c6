package com.zenvevia.kodamirror.ble;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timeout on the main thread: start() arms it, stop() disarms it, and when TIMEOUT ms
 * pass without a stop() the listener is told. BluetoothLeService resends a write on each timeout.
 */
public class Chronometer {

	public interface OnTimeOutListener {
		void onTimeOut(int time);
	}

	/** 等待回应的时长 (ms) */
	public static final int TIMEOUT = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnTimeOutListener onTimeOutListener;

	private final Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			if (onTimeOutListener != null) {
				onTimeOutListener.onTimeOut(TIMEOUT);
			}
		}
	};

	public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
		this.onTimeOutListener = onTimeOutListener;
	}

	public void start() {
		handler.removeCallbacks(timeOut);
		handler.postDelayed(timeOut, TIMEOUT);
	}

	public void stop() {
		handler.removeCallbacks(timeOut);
	}
}
