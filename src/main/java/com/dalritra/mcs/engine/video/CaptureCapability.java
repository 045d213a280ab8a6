/*
 * Holds a capture width, height and frame rate, all zero until assigned.
 */
package com.dalritra.mcs.engine.video;

class CaptureCapability {
	public int width;
	public int height;
	public int fps;
	CaptureCapability() {
		width = 0;  height = 0;   fps = 0;
	}
}
