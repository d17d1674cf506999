// Stand-in for the Steam client (steamworks4j), which is not served in this form and does not run here.
package com.codedisaster.steamworks;

public class SteamUser {

	public SteamUser(long pointer) {
	}

	/**
	 * Returns the stub's signed-in ID without asking Steam.
	 */
	public SteamID getSteamID() {
		return SteamAPI.signedIn;
	}
}
