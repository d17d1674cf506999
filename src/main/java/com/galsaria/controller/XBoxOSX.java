/*
 * Reassigns every button and axis code; only the reverse flags keep their defaults.
 */
package com.galsaria.controller;

/** The Xbox pad on macOS, whose driver numbers the face buttons from 11 and the sticks from 2. */
public class XBoxOSX extends ControllerMapping {

	public XBoxOSX() {
		BUTTON_A = 11;
		BUTTON_B = 12;
		BUTTON_X = 13;
		AXIS_LX = 2;
		AXIS_LY = 3;
		AXIS_RX = 4;
		AXIS_RY = 5;
	}
}
