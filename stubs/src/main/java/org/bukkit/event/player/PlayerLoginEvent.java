// Stand-in for Bukkit's org.bukkit.event.player.PlayerLoginEvent: the login goes through while the result stays ALLOWED.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {

	public enum Result {
		/**
		 * Lacks Bukkit's KICK_FULL and KICK_WHITELIST results.
		 */
		ALLOWED, KICK_BANNED, KICK_OTHER
	}

	private Result result = Result.ALLOWED;
	private String message = "";

	/**
	 * No address or hostname here.
	 */
	public PlayerLoginEvent(Player player) {
		super(player);
	}

	public Result getResult() {
		return result;
	}

	public String getKickMessage() {
		return message;
	}

	public void allow() {
		result = Result.ALLOWED;
		message = "";
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}
}
