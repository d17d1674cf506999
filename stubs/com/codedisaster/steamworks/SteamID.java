// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

/**
 * Wraps a small user index, where steamworks4j's SteamID wraps a 64-bit Steam account ID.
 */
public class SteamID {

	// index into SteamAPI.users
	final int user;

	SteamID(int user) {
		this.user = user;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SteamID && ((SteamID) other).user == user;
	}

	@Override
	public int hashCode() {
		return user;
	}
}
