/*
 * Runs a game against the in-memory Steam client: signIn restarts it as a named user, the tests
 * upload scores and read back the table the canvas fills, and the last step checks that dispose
 * shuts Steam down.
 */
package com.galsaria.utils;

import static com.galsaria.utils.Running.onRender;
import static com.galsaria.utils.Running.run;
import static com.galsaria.utils.Running.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamFriends.PersonaChange;
import com.codedisaster.steamworks.SteamID;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SteamTest {

	static ArcadeCanvas game;

	@BeforeClass
	public static void start() {
		// Set before start because init reads it; only Scores and Best exist at first.
		System.setProperty("steam.leaderboards", "Scores,Best");
		game = Running.start(new ArcadeCanvas() {
			@Override
			public void LogicLoop() {
				// Carol's own persona changes in the frame where Bob's name is awaited
				if (isSteam && table().equals("Carol 50;Gunslugs2 70;")) {
					friendsCallback.onPersonaStateChange(user.getSteamID(), PersonaChange.Name);
				}
			}
		});
	}

	static void signIn(String user) {
		run(() -> {
			// Boards and their scores outlive the restart; only the signed-in user and the set of
			// known names change.
			SteamAPI.shutdown();
			System.setProperty("steam.user", user);
			game.initSteam();
		});
	}

	/** The table's rows up to the first empty name. */
	static String table() {
		StringBuilder table = new StringBuilder();
		for (int i = 0; !game.newHighScoreNames[i].isEmpty(); i++) {
			table.append(game.newHighScoreNames[i]).append(' ').append(game.newHighScores[i]).append(';');
		}
		return table.toString();
	}

	static void assertTable(String expected) {
		// until's result is ignored so that the assertEquals below reports the table actually
		// seen.
		until(() -> table().equals(expected));
		assertEquals(expected, onRender(SteamTest::table));
	}

	@Test
	public void uploadAndTable() {
		signIn("Alexandria Montgomery-Smith");
		run(() -> {
			assertTrue(game.isSteam && SteamAPI.isSteamRunning());
			// Right after sign-in the scores run from 5000 at row 0 to 100 at row 49.
			assertEquals(5000, game.newHighScores[0]);
			assertEquals(100, game.newHighScores[49]);
			game.steamUploadScore("Scores", 300, true);
		});
		// The name is cut to its first 20 characters.
		assertTable("Alexandria Montgomer 300;");
	}

	@Test
	public void keepBestOrForceUpdate() {
		signIn("Dana");
		run(() -> game.steamUploadScore("Best", 300, true));
		assertTable("Dana 300;");
		run(() -> game.steamUploadScore("Best", 200, true));
		// With true a lower score leaves the best one; with false it replaces it.
		assertTable("Dana 300;");
		run(() -> game.steamUploadScore("Best", 200, false));
		assertTable("Dana 200;");
	}

	@Test
	public void dailyBoardIsMadeAscendingAndNamesArrive() {
		signIn("Bob");
		// The board does not exist yet, and the expected order below shows it is made ascending.
		run(() -> game.steamUploadDaily("Daily", 70, true));
		assertTable("Bob 70;");
		SteamID bob = onRender(() -> game.user.getSteamID());
		signIn("Carol");
		run(() -> game.steamUploadDaily("Daily", 50, true));
		// Carol's own name is there at once, Bob's comes through onPersonaStateChange. Carol's
		// change while it is awaited (see start), or Bob's after the table is done, moves no name.
		assertTable("Carol 50;Bob 70;");
		run(() -> {
			game.friendsCallback.onPersonaStateChange(bob, PersonaChange.Name);
			assertEquals("Carol 50;Bob 70;", table());
		});
	}

	@Test
	public void missingBoardOrNoSteam() {
		signIn("Erin");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is captured for the message and restored before asserting, after frames(3)
		// leave time for the lookup's result.
		System.setOut(new PrintStream(log, true));
		run(() -> game.steamUploadScore("Nowhere", 1, true));
		Running.frames(3);
		System.setOut(out);
		assertTrue(log.toString().contains("no leaderboard found"));
		run(() -> {
			// A failed lookup leaves the table empty: no names, all scores 0.
			assertTrue(Arrays.stream(game.newHighScoreNames).allMatch(String::isEmpty));
			assertTrue(Arrays.stream(game.newHighScores).allMatch(score -> score == 0));

			game.isSteam = false;
			game.newHighScores[0] = 7;
			// Without Steam both calls change nothing: names stay empty and the 7 written above
			// survives.
			game.getDailyLeaderboard("Scores", true);
			game.steamUploadScore("Scores", 1, true);
			assertArrayEquals(new String[] { "", "" }, Arrays.copyOf(game.newHighScoreNames, 2));
			assertEquals(7, game.newHighScores[0]);
			game.isSteam = true;
		});
	}

	@AfterClass
	public static void disposeShutsSteamDown() {
		// ends the main loop, which disposes the game, and waits for it
		((LwjglApplication) Gdx.app).stop();
		assertFalse(SteamAPI.isSteamRunning());
	}
}
