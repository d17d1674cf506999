/*
 * Reassigns the first three button codes so 0 is X, 1 is A and 2 is B.
 */
package com.galsaria.controller;

/** Other pads that call themselves a gamepad: buttons numbered 1 to 4, the second one as A. */
public class GSGamePad extends ControllerMapping {

	public GSGamePad() {
		BUTTON_X = 0;
		BUTTON_A = 1;
		BUTTON_B = 2;
	}
}
