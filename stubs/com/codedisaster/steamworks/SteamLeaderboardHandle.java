// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One leaderboard: each user's score, by user index. */
public class SteamLeaderboardHandle {

	final boolean ascending;
	/**
	 * Scores live in this map in memory, where Steam keeps them on its servers.
	 */
	final Map<Integer, Integer> scores = new LinkedHashMap<>();

	SteamLeaderboardHandle(boolean ascending) {
		this.ascending = ascending;
	}

	boolean isBetter(int score, int than) {
		return ascending ? score < than : score > than;
	}

	/** The users, best first; between equal scores, the first uploaded first. */
	List<Integer> ranking() {
		List<Integer> ranked = new ArrayList<>(scores.keySet());
		Comparator<Integer> byScore = Comparator.comparing(scores::get);
		ranked.sort(ascending ? byScore : byScore.reversed());
		return ranked;
	}
}
