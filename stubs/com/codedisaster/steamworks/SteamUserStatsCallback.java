// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

/**
 * steamworks4j's interface also has callbacks such as onGlobalStatsReceived, which this one lacks.
 */
public interface SteamUserStatsCallback {

	void onUserStatsReceived(long gameId, long steamIDUser, SteamResult result);

	void onUserStatsStored(long gameId, SteamResult result);

	void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found);

	void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entries, int numEntries);

	void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious);
}
