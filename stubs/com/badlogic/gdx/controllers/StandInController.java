// Stand-in for a gamepad device, which these machines do not have: a named pad that a caller plugs in
// and presses. The real desktop backend stays in use; this only joins the pads it found.
package com.badlogic.gdx.controllers;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class StandInController implements Controller {

	private final String name;
	private final Array<ControllerListener> listeners = new Array<ControllerListener>();

	public StandInController(String name) {
		this.name = name;
	}

	/** Plugs the pad into the running application's controller manager. Call on the render thread. */
	public StandInController connect() {
		Controllers.getControllers().add(this);
		return this;
	}

	public void button(int buttonCode, boolean down) {
		for (ControllerListener listener : new Array<ControllerListener>(listeners)) {
			if (down) {
				listener.buttonDown(this, buttonCode);
			} else {
				listener.buttonUp(this, buttonCode);
			}
		}
	}

	/** Sends an axis value, -1 to 1. */
	public void axis(int axisCode, float value) {
		for (ControllerListener listener : new Array<ControllerListener>(listeners)) {
			listener.axisMoved(this, axisCode, value);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void addListener(ControllerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ControllerListener listener) {
		listeners.removeValue(listener, true);
	}

	/**
	 * Always false, even after button(code, true), and getAxis likewise always 0; the library's
	 * desktop controllers report the held state.
	 */
	@Override
	public boolean getButton(int buttonCode) {
		return false;
	}

	@Override
	public float getAxis(int axisCode) {
		return 0;
	}

	@Override
	public PovDirection getPov(int povCode) {
		return PovDirection.center;
	}

	@Override
	public boolean getSliderX(int sliderCode) {
		return false;
	}

	@Override
	public boolean getSliderY(int sliderCode) {
		return false;
	}

	@Override
	public Vector3 getAccelerometer(int accelerometerCode) {
		return Vector3.Zero;
	}

	@Override
	public void setAccelerometerSensitivity(float sensitivity) {
	}
}
