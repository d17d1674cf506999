// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

/**
 * No global rank or details, unlike steamworks4j's entry.
 */
public class SteamLeaderboardEntry {

	SteamID steamIDUser;
	int score;

	public SteamID getSteamIDUser() {
		return steamIDUser;
	}

	public int getScore() {
		return score;
	}
}
