// Stand-in for Bukkit's org.bukkit.Sound (1.8 names).
package org.bukkit;

public enum Sound {
	AMBIENCE_THUNDER
}
