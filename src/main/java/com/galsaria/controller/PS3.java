/*
 * Moves only the three face buttons, to codes 13 to 15; the axes stay generic.
 */
package com.galsaria.controller;

/** The PlayStation 3 pad: cross is A, circle is B, square is X. */
public class PS3 extends ControllerMapping {

	public PS3() {
		BUTTON_A = 14;
		BUTTON_B = 13;
		BUTTON_X = 15;
	}
}
