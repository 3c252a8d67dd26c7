// Stand-in for Bukkit's org.bukkit.scoreboard.DisplaySlot.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
