// Stand-in for Bukkit's org.bukkit.event.player.PlayerRespawnEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * No respawn location, unlike Bukkit's.
 */
public class PlayerRespawnEvent extends PlayerEvent {
	public PlayerRespawnEvent(Player player) {
		super(player);
	}
}
