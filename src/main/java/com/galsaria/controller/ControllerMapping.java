/*
 * Maps a pad's raw button and axis codes to the game's A, B and X buttons and two sticks;
 * subclasses only reassign these fields in their constructors.
 */
package com.galsaria.controller;

/**
 * The button and axis codes a pad reports. This generic one is the layout most pads use, and is
 * what an unknown pad gets when ArcadeCanvas.controllersAllowUnknown is set.
 */
public class ControllerMapping {

	public int BUTTON_A = 0;
	public int BUTTON_B = 1;
	public int BUTTON_X = 2;

	public int AXIS_LX = 0;
	public int AXIS_LY = 1;
	public int AXIS_RX = 2;
	public int AXIS_RY = 3;

	public boolean reverseXAxis = false;
	public boolean reverseYAxis = false;
}
