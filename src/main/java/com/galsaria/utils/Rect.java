/*
 * A mutable box with public fields; drawBitmap takes one as the texture region and one as the
 * canvas destination.
 */
package com.galsaria.utils;

/** A rectangle in whole pixels: its top-left corner and its size. */
public class Rect {

	public int left;
	public int top;
	public int width;
	public int height;

	public Rect(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
}
