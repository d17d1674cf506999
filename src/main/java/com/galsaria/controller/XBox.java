/*
 * Keeps the generic buttons and left stick and moves only the right stick.
 */
package com.galsaria.controller;

/** Xbox pads, and pads in their mode: the triggers sit on axis 2, so the right stick is on 3 and 4. */
public class XBox extends ControllerMapping {

	public XBox() {
		AXIS_RX = 3;
		AXIS_RY = 4;
	}
}
