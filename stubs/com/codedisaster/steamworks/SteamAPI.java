// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user, the users and the leaderboards, kept in memory for the life of the process.
 * Settings: the system property steam.user names the user that init signs in (default: the OS user
 * name); steam.leaderboards lists, comma-separated, the boards that exist, sorted descending.
 */
public class SteamAPI {

	// every user that has signed in; a user's SteamID is the index here
	static final List<String> users = new ArrayList<>();
	static SteamID signedIn;
	static final Map<String, SteamLeaderboardHandle> leaderboards = new HashMap<>();
	// results waiting for the next runCallbacks
	private static final List<Runnable> results = new ArrayList<>();

	/**
	 * Always succeeds here, while steamworks4j's init gives false when no Steam client is running;
	 * that library reads neither steam.user nor steam.leaderboards.
	 */
	public static boolean init() {
		String name = System.getProperty("steam.user", System.getProperty("user.name"));
		if (!users.contains(name)) {
			users.add(name);
		}
		signedIn = new SteamID(users.indexOf(name));
		SteamFriends.known.clear();
		for (String board : System.getProperty("steam.leaderboards", "").split(",")) {
			if (!board.isBlank()) {
				leaderboards.putIfAbsent(board.trim(), new SteamLeaderboardHandle(false));
			}
		}
		return true;
	}

	public static void shutdown() {
		signedIn = null;
		results.clear();
	}

	public static boolean isSteamRunning() {
		return signedIn != null;
	}

	/** Delivers the results queued since the last call; those its callbacks queue wait for the next. */
	public static void runCallbacks() {
		List<Runnable> due = new ArrayList<>(results);
		results.clear();
		due.forEach(Runnable::run);
	}

	static void queue(Runnable result) {
		results.add(result);
	}

	// There are no native interfaces behind these: the pointers only pass to the constructors.
	public static long getSteamUserPointer() {
		return 0;
	}

	public static long getSteamUtilsPointer() {
		return 0;
	}

	public static long getSteamUserStatsPointer() {
		return 0;
	}

	public static long getSteamFriendsPointer() {
		return 0;
	}
}
