// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

import java.util.HashSet;
import java.util.Set;

public class SteamFriends {

	public enum PersonaChange {
		Name
	}

	// users whose name was handed over since the last sign-in
	static final Set<Integer> known = new HashSet<>();

	private final SteamFriendsCallback callback;

	public SteamFriends(long pointer, SteamFriendsCallback callback) {
		this.callback = callback;
	}

	/**
	 * Gives any user's name at once; Steam has none until that user's information arrives.
	 */
	public String getFriendPersonaName(SteamID steamID) {
		return SteamAPI.users.get(steamID.user);
	}

	/** False when the name is there already; else true, and onPersonaStateChange follows. */
	public boolean requestUserInformation(SteamID steamID, boolean requireNameOnly) {
		if (steamID.user == SteamAPI.signedIn.user || known.contains(steamID.user)) {
			return false;
		}
		SteamAPI.queue(() -> {
			known.add(steamID.user);
			callback.onPersonaStateChange(steamID, PersonaChange.Name);
		});
		return true;
	}
}
