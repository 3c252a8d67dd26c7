// Stand-in for Bukkit's org.bukkit.scoreboard.Objective: a title and a score for each entry.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {
	private final Scoreboard scoreboard;
	private final Map<String, Score> scores = new LinkedHashMap<>();
	private String displayName;

	Objective(Scoreboard scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		scoreboard.sidebar = this;
	}

	public Score getScore(String entry) {
		return scores.computeIfAbsent(entry, k -> new Score());
	}

	// The entries as the sidebar lists them, highest score first.
	public List<String> getEntries() {
		List<String> entries = new ArrayList<>(scores.keySet());
		entries.sort((a, b) -> scores.get(b).getScore() - scores.get(a).getScore());
		return entries;
	}
}
