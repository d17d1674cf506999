// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

import java.util.ArrayList;
import java.util.List;

/** One download: its entries, best first. */
public class SteamLeaderboardEntriesHandle {

	/**
	 * A plain list here, not a native Steam handle.
	 */
	final List<SteamLeaderboardEntry> entries = new ArrayList<>();
}
