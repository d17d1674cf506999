/*
 * Both loop hooks share frame, which differs only in background colour: blue in the menu, green in
 * the game. Each frame reads player one's flags, acts on new presses, then draws the box clipped
 * above the bottom 16 rows and the sprite at the last touch.
 */
package com.galsaria.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

/**
 * The example game: arrows/WASD or a pad move a box, a touch places a sprite, O/Z switches between
 * the menu and the game, and X/Space uploads the frame count as a score to the "Example" board.
 */
public class Example extends ArcadeCanvas {

	public static final String BOARD = "Example";

	Texture placeholder;
	int boxX = 20;
	int boxY = 20;
	// frames left until the score table, filled within a second of an upload, is logged
	int tableDelay;

	@Override
	public void engineInit() {
		// a blank stand-in for the game's art
		Pixmap pixmap = new Pixmap(16, 16, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		placeholder = new Texture(pixmap);
		pixmap.dispose();
		initSteam();
	}

	@Override
	public void LogicLoop() {
		frame(0, 0, 96);
	}

	@Override
	public void GameLoop() {
		frame(0, 64, 0);
	}

	void frame(int r, int g, int b) {
		if (controller1.BUTTON_A && !controller1.BUTTON_Alocked) {
			// Locking right away makes a held button act only once; ArcadeCanvasTest shows the
			// lock clears on release.
			controller1.BUTTON_Alocked = true;
			GameState = GameState == INGAME ? INMENU : INGAME;
		}
		if (controller1.BUTTON_X && !controller1.BUTTON_Xlocked) {
			controller1.BUTTON_Xlocked = true;
			steamUploadScore(BOARD, worldTicks, true);
			tableDelay = 60;
		}
		// The pre-decrement logs on the one frame the count reaches 0, 60 frames after the upload,
		// and never while it rests at 0.
		if (tableDelay > 0 && --tableDelay == 0) {
			for (int i = 0; i < newHighScoreNames.length && !newHighScoreNames[i].isEmpty(); i++) {
				Gdx.app.log("Example", (i + 1) + ". " + newHighScoreNames[i] + " " + newHighScores[i]);
			}
		}
		if (controller1.leftPressed) boxX--;
		if (controller1.rightPressed) boxX++;
		if (controller1.upPressed) boxY--;
		if (controller1.downPressed) boxY++;

		drawPaint(255, r, g, b);
		clipRect(0, 0, lowDisplayW, lowDisplayH - 16);
		setARGB(255, 255, 200, 0);
		fillRect(boxX, boxY, 16, 16);
		endClip();
		if (touchX >= 0) {
			// Only touchX is cast before scaling: a touch at 640 in a 1280-wide window with a
			// 320-wide canvas lands at 640*320/1280 = 160.
			int x = (int) touchX * lowDisplayW / displayW;
			int y = (int) touchY * lowDisplayH / displayH;
			drawBitmap(placeholder, new Rect(0, 0, 16, 16), new Rect(x, y, 16, 16));
		}
	}
}
