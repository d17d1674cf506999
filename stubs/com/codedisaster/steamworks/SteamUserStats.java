// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

import java.util.List;

public class SteamUserStats {

	/**
	 * These enums hold fewer values than steamworks4j's, which also offer Friends and Descending,
	 * for example.
	 */
	public enum LeaderboardDataRequest {
		Global
	}

	public enum LeaderboardDisplayType {
		Numeric
	}

	public enum LeaderboardSortMethod {
		Ascending
	}

	public enum LeaderboardUploadScoreMethod {
		KeepBest, ForceUpdate
	}

	private final SteamUserStatsCallback callback;

	public SteamUserStats(long pointer, SteamUserStatsCallback callback) {
		this.callback = callback;
	}

	public boolean requestCurrentStats() {
		// Always succeeds with game ID 0 and sends nothing to Steam.
		long user = SteamAPI.signedIn.user;
		SteamAPI.queue(() -> callback.onUserStatsReceived(0, user, SteamResult.OK));
		return true;
	}

	public void findLeaderboard(String name) {
		SteamLeaderboardHandle leaderboard = SteamAPI.leaderboards.get(name);
		SteamAPI.queue(() -> callback.onLeaderboardFindResult(leaderboard, leaderboard != null));
	}

	public void findOrCreateLeaderboard(String name, LeaderboardSortMethod sortMethod, LeaderboardDisplayType displayType) {
		SteamAPI.leaderboards.computeIfAbsent(name, n -> new SteamLeaderboardHandle(sortMethod == LeaderboardSortMethod.Ascending));
		findLeaderboard(name);
	}

	/** Keeps one score per user: KeepBest only a better one, ForceUpdate whatever is sent. */
	public void uploadLeaderboardScore(SteamLeaderboardHandle leaderboard, LeaderboardUploadScoreMethod method, int score) {
		int user = SteamAPI.signedIn.user;
		int rankPrevious = leaderboard.ranking().indexOf(user) + 1;
		Integer old = leaderboard.scores.get(user);
		boolean changed = method == LeaderboardUploadScoreMethod.ForceUpdate || old == null || leaderboard.isBetter(score, old);
		if (changed) {
			leaderboard.scores.put(user, score);
		}
		int rankNew = leaderboard.ranking().indexOf(user) + 1;
		// Success is always true here, where Steam can report a failed upload.
		SteamAPI.queue(() -> callback.onLeaderboardScoreUploaded(true, leaderboard, score, changed, rankNew, rankPrevious));
	}

	/** The entries ranked rangeStart to rangeEnd, rank 1 being the best (0 counts as 1). */
	public void downloadLeaderboardEntries(SteamLeaderboardHandle leaderboard, LeaderboardDataRequest request, int rangeStart, int rangeEnd) {
		// The request type is ignored, so ranks always count globally.
		List<Integer> ranked = leaderboard.ranking();
		SteamLeaderboardEntriesHandle entries = new SteamLeaderboardEntriesHandle();
		for (int rank = Math.max(rangeStart, 1); rank <= Math.min(rangeEnd, ranked.size()); rank++) {
			SteamLeaderboardEntry entry = new SteamLeaderboardEntry();
			entry.steamIDUser = new SteamID(ranked.get(rank - 1));
			entry.score = leaderboard.scores.get(entry.steamIDUser.user);
			entries.entries.add(entry);
		}
		SteamAPI.queue(() -> callback.onLeaderboardScoresDownloaded(leaderboard, entries, entries.entries.size()));
	}

	public boolean getDownloadedLeaderboardEntry(SteamLeaderboardEntriesHandle entries, int index, SteamLeaderboardEntry entry) {
		if (index < 0 || index >= entries.entries.size()) {
			return false;
		}
		entry.steamIDUser = entries.entries.get(index).steamIDUser;
		entry.score = entries.entries.get(index).score;
		return true;
	}
}
