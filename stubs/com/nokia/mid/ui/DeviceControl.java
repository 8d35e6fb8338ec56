// Stand-in for the Nokia UI API (served by no registry): the phone's lights and vibrator are a
// device, so each call prints what it was asked.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
		System.out.println("DeviceControl: light " + num + " at level " + level);
	}

	public static void startVibra(int freq, long duration) {
		System.out.println("DeviceControl: vibration " + freq + " for " + duration + " ms");
	}
}
