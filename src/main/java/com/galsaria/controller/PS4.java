/*
 * Reorders the buttons to X 0, A 1, B 2 and moves the right stick's vertical axis to 5.
 */
package com.galsaria.controller;

/** The PlayStation 4 pad ("Wireless Controller"): square, cross, circle from 0; the right stick on 2 and 5. */
public class PS4 extends ControllerMapping {

	public PS4() {
		BUTTON_X = 0;
		BUTTON_A = 1;
		BUTTON_B = 2;
		AXIS_RY = 5;
	}
}
