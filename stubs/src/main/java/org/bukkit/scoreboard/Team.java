// Stand-in for Bukkit's org.bukkit.scoreboard.Team.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
	private final Set<String> entries = new HashSet<>();

	/**
	 * The entry stays in any old team here; Bukkit moves it.
	 */
	public void addEntry(String entry) {
		entries.add(entry);
	}
}
