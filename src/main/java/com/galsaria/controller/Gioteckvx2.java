/*
 * Same reordering as GSGamePad: code 0 is X, 1 is A, 2 is B; the axes stay generic.
 */
package com.galsaria.controller;

/** The Gioteck VX-2 in PC mode: its buttons 1, 2 and 3 (codes 0, 1, 2) are square, cross and circle. */
public class Gioteckvx2 extends ControllerMapping {

	public Gioteckvx2() {
		BUTTON_X = 0;
		BUTTON_A = 1;
		BUTTON_B = 2;
	}
}
