/*
 * Holds the game rules passed in through the constructor, with no checks on their values. Only the
 * started flag changes afterwards, and setting it also writes it to the spawns config and saves
 * that file. Other classes read these values, such as the session time that seeds each player's
 * countdown and the strike limit tested after each new strike.
 */
package org.Cyrira.Main;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class VaroSettings {
	
	MrVaro plugin;
	int teamsize;
	/**
	 * Session length in seconds: the sidebar splits it with /60 and %60, so 90 shows as 01:30.
	 */
	int sessiontime;
	int waittime;
	int spawnprotection;
	boolean teamstrikes;
	boolean idlestrikes;
	/**
	 * Strike limit, tested with >=: a count that reaches it eliminates the player, or the whole
	 * team when teamstrikes is on.
	 */
	int strikes;
	int relogs;
	boolean friendlyfire;
	List<String> banneditems;
	List<Integer> bannedpotions;
	/**
	 * When true, the sidebar shows three fixed lines; when false, it shows one.
	 */
	boolean sidebarname;
	int logoutdistance;
	boolean chatlog;
	boolean started;
	
	
	public VaroSettings(MrVaro plugin, int teamsize, int sessiontime, int waittime, int spawnprotection, boolean teamstrikes, boolean idlestrikes, int strikes, int relogs, boolean friendlyfire, List<String> banneditems, List<Integer> bannedpotions, boolean sidebarname, int logoutdistance, boolean chatlog, boolean started) {
		this.plugin = plugin;
		this.teamsize = teamsize;
		this.sessiontime = sessiontime;
		this.waittime = waittime;
		this.spawnprotection = spawnprotection;
		this.teamstrikes = teamstrikes;
		this.idlestrikes = idlestrikes;
		this.strikes = strikes;
		this.relogs = relogs;
		this.friendlyfire = friendlyfire;
		this.banneditems = banneditems;
		this.bannedpotions = bannedpotions;
		this.sidebarname = sidebarname;
		this.logoutdistance = logoutdistance;
		this.chatlog = chatlog;
		this.started = started;
	}

	public int getTeamsize() {
		return teamsize;
	}

	public int getSessiontime() {
		return sessiontime;
	}

	public int getWaittime() {
		return waittime;
	}

	public int getSpawnprotection() {
		return spawnprotection;
	}

	public boolean isTeamstrikes() {
		return teamstrikes;
	}

	public boolean isIdlestrikes() {
		return idlestrikes;
	}

	public int getStrikes() {
		return strikes;
	}

	public int getRelogs() {
		return relogs;
	}

	public boolean isFriendlyfire() {
		return friendlyfire;
	}

	public List<String> getBanneditems() {
		return banneditems;
	}

	public List<Integer> getBannedpotions() {
		return bannedpotions;
	}

	public boolean isSidebarname() {
		return sidebarname;
	}
	
	public int getLogoutdistance() {
		return logoutdistance;
	}
	
	public boolean isChatlog() {
		return chatlog;
	}
	
	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
		// The new value is also stored under the top-level key started in the spawns config, which
		// is then saved.
		YamlConfiguration config = plugin.getSpawnsConfig();
		config.set("started", started);
		plugin.saveSpawnsConfig();
	}
	
	
}
