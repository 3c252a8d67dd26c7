// Stand-in for Bukkit's org.bukkit.event.EventPriority: handlers run from the first to the last.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
