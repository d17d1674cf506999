/*
 * Opens the desktop window for any ArcadeCanvas; main runs the bundled example, and the tests call
 * start to get the same window.
 */
package com.galsaria.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.galsaria.utils.ArcadeCanvas;

public class DesktopLauncher {

	public static void main(String[] args) {
		start(new Example());
	}

	/** Opens the 1280x720 window that runs the game. */
	public static LwjglApplication start(ArcadeCanvas game) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "ArcadeCanvas";
		config.width = 1280;
		config.height = 720;
		// leaves the JVM to end by itself when the window closes
		config.forceExit = false;
		// these machines have no sound device
		LwjglApplicationConfiguration.disableAudio = true;
		return new LwjglApplication(game, config);
	}
}
