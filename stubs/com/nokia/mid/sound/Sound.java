// Stand-in for the Nokia UI API (served by no registry): the phone's speaker is a device, so the
// tone data is kept and play prints its length; the tone is not decoded.
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;

	private byte[] data;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loop) {
		System.out.println("Sound: tone of " + data.length + " bytes");
	}
}
