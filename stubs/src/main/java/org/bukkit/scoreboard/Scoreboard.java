// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard: its objectives and teams, and which objective the sidebar shows.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
	private final Map<String, Objective> objectives = new LinkedHashMap<>();
	private final Map<String, Team> teams = new HashMap<>();
	Objective sidebar;

	/**
	 * criteria is ignored here; Bukkit keeps it for getCriteria.
	 */
	public Objective registerNewObjective(String name, String criteria) {
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective o = new Objective(this, name);
		objectives.put(name, o);
		return o;
	}

	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	public Objective getObjective(DisplaySlot slot) {
		return sidebar;
	}

	public Team registerNewTeam(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team t = new Team();
		teams.put(name, t);
		return t;
	}
}
