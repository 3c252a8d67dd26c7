package org.Cyrira.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Per-player round state, kept in VaroPlayerStorage by UUID. setDead writes to the player config
 * at once. The other setters change memory only until save() runs.
 */
public class VaroPlayer {
	
	MrVaro plugin;
	//------General------
	UUID uuid;
	String name;
	boolean dead;
	String team;
	//------Strikes------
	int strikes;
	List<String> strikereasons;
	boolean idle = true;
	//------Time------
	int nocontact;
	int left;
	long lastlogout;
	//------Relogs------
	int relogs;
	//------Sidebar------
	Scoreboard scoreboard;
	
	//-----Main part-----
	//---Constructor(s)---
	// Standard-Constructor
	public VaroPlayer(MrVaro plugin, UUID uuid, String name, boolean dead, String team, int strikes, List<String> strikereasons, int nocontact, long lastlogout, List<String> kills) {
		this.plugin = plugin;
		this.uuid = uuid;
		this.name = name;
		this.dead = dead;
		this.team = team;
		this.strikes = strikes;
		this.strikereasons = strikereasons;
		this.nocontact = nocontact;
		// The remaining session time always starts at the full configured session time, never at a
		// stored value. reLogin resets it the same way.
		this.left = plugin.getSettings().getSessiontime();
		this.lastlogout = lastlogout;
		// The relog count is not loaded and starts at 0 whenever this object is built.
		this.relogs = 0;
		this.kills = kills;
	}
	
	//------Setter, Getter------------
	//---Player---
	public boolean isDead() {
		return dead;
	}
	public void setDead(boolean dead) {
		this.dead = dead;
		YamlConfiguration players = plugin.getPlayerConfig();
		players.set(getUuid().toString() + ".dead",dead);
		plugin.savePlayerConfig(players);
	}
	public int getStrikes() {
		return strikes;
	}
	public void setStrikes(int strikes) {
		this.strikes = strikes;
	}
	public int getNocontact() {
		return nocontact;
	}
	public void setNocontact(int nocontact) {
		this.nocontact = nocontact;
	}
	public long getLastlogout() {
		return lastlogout;
	}
	public void setLastlogout(long lastlogout) {
		this.lastlogout = lastlogout;
	}
	public UUID getUuid() {
		return uuid;
	}
	public Player getPlayer() {
		return Bukkit.getServer().getPlayer(getUuid());
	}
	//---Team---
	public String getTeam() {
		return team;
	}
	//---Scoreboard---
	public String getName() {
		return name;
	}
	public int getLeft() {
		return left;
	}
	/**
	 * Also redraws the sidebar timer, so setupScoreboard must have run first.
	 */
	public void setLeft(int left) {
		this.left = left;
		updateScoreboard(left, false);
	}
	public void reLogin() {
		left = plugin.getSettings().getSessiontime();
	}
	public List<String> getStrikereasons() {
		return strikereasons;
	}
	public void setStrikereasons(List<String> reasons) {
		this.strikereasons = reasons;
	}
	/**
	 * Adds the strike and saves. With online true, save also replaces a stale stored object. The
	 * limit check uses this player's count, or the team's count when team strikes are on. It fires
	 * at >=, so with a limit of 3 the third strike eliminates.
	 */
	public void addStrike(String reason, boolean online) {
		this.setStrikes(this.getStrikes() + 1);
		strikereasons.add(reason);
		this.save(online);
		
		int strikes = this.getStrikes();
		if(plugin.getSettings().isTeamstrikes())
			strikes = plugin.getRegistration().getTeamStrikes(this.getTeam());
		
		if(strikes >= plugin.getSettings().getStrikes()) {
			
			// If this player is stored, online or not, they are logged out through their timer, or
			// simply dropped from storage when they have no timer.
			if(VaroPlayerStorage.getAllUUIDs().contains(uuid)) {
				VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(uuid);
				if(vp.getTimer() == null)
					VaroPlayerStorage.removePlayer(uuid);
				else
					vp.getTimer().logout(false, null);
			}
			
			//Spieler kicken
			if(plugin.getSettings().isTeamstrikes()) {
				// The teammates leave the storage the same way before they are kicked. A copy is
				// iterated, because the logout changes the storage.
				for(VaroPlayer vpt: new ArrayList<>(VaroPlayerStorage.getAllVaroPlayers())) {
					if(vpt.getTeam().equals(this.getTeam())) {
						if(vpt.getTimer() == null)
							VaroPlayerStorage.removePlayer(vpt.getUuid());
						else
							vpt.getTimer().logout(false, null);
						if(vpt.getPlayer() != null)
							vpt.getPlayer().kickPlayer(ChatColor.RED + "Dein Team hat die maximale Anzahl von " + plugin.getSettings().getStrikes() + " Strikes erreicht\nEs ist damit aus dem Projekt ausgeschieden.");
					}
				}
				
				// The player may have just been dropped from storage, so the loop above can miss
				// them. They are kicked directly as well.
				if(this.getPlayer() != null)
					this.getPlayer().kickPlayer(ChatColor.RED + "Dein Team hat die maximale Anzahl von " + plugin.getSettings().getStrikes() + " Strikes erreicht\nEs ist damit aus dem Projekt ausgeschieden.");
				
				plugin.log("Server: Team " + this.getTeam() + " has been banned for too many strikes");
			} else {
				if(this.getPlayer() != null)
					this.getPlayer().kickPlayer(ChatColor.RED + "Du hast die maximale Anzahl von " + plugin.getSettings().getStrikes() + " Strikes erreicht\nDu bist damit aus dem Projekt ausgeschieden.");
				plugin.log("Server: Player " + this.getName() + " has been banned for too many strikes");
			}
			// Runs after every elimination by strikes, in either mode.
			plugin.winGame();
			
		}
	}
	//---Relogs---
	public int getRelogs() {
		return relogs;
	}
	public void setRelogs(int relogs) {
		this.relogs = relogs;
	}
	//---Timer---
	TimerClass timer;
	public TimerClass getTimer() {
		return timer;
	}
	public void setTimer(TimerClass timer) {
		this.timer = timer;
	}
	//---Kills---
	List<String> kills;
	public List<String> getKills(){
		return kills;
	}
	/**
	 * Stored as "name%team". The victim must be online, because the name comes from the live
	 * player.
	 */
	public void addKill(VaroPlayer vp) {
		kills.add(Bukkit.getServer().getPlayer(vp.getUuid()).getName() + "%" + vp.getTeam());
	}
	//---Idle---
	public void setIdle(boolean idle) {
		this.idle = idle;
	}
	public boolean getIdle() {
		return idle;
	}
	//---Scoreboard---
	public Scoreboard getScoreboard() {
		return scoreboard;
	}
	public void setupScoreboard() {
		scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		
		// The scoreboard team holds only this player's own name.
		Team scteam = scoreboard.registerNewTeam("team");
		scteam.addEntry(name);
		Objective o = scoreboard.registerNewObjective("timer", "dummy");
		
		
		// Session time in seconds is split into mm:ss. For example, 905 gives "15:05". Minutes of
		// three or more digits are not padded.
		int min = plugin.getSettings().getSessiontime() / 60;
		int sec = plugin.getSettings().getSessiontime() % 60;
		String minutes = String.valueOf(min);
		String seconds = String.valueOf(sec);
		if(minutes.length() == 1)
			minutes = "0" + minutes;
		if(seconds.length() == 1)
			seconds = "0" + seconds;
		
		o.setDisplayName(ChatColor.YELLOW + minutes + ":" + seconds);
		// The sidebar lists higher scores above lower ones, so 2, 1, 0 fixes the line order.
		if(plugin.getSettings().isSidebarname()) {
			o.getScore("      §6MrVaro").setScore(2);
			o.getScore("    §6by §3PluginDev").setScore(1);
			o.getScore("§6YT: §bsome_channel").setScore(0);
		} else
			o.getScore("     §6MrVaro").setScore(0);
		
		o.setDisplaySlot(DisplaySlot.SIDEBAR);
		
		// Requires the player to be online.
		Bukkit.getServer().getPlayer(uuid).setScoreboard(scoreboard);
	}
	/**
	 * Spawn protection shows red with a leading minus. For example, 65 with protection gives
	 * "-01:05".
	 */
	public void updateScoreboard(int time, boolean spawnprotection) {
		int min = time/60;
		int sec = time%60;
		String minutes = String.valueOf(min);
		String seconds = String.valueOf(sec);
		if(minutes.length()==1)
			minutes = "0" + minutes;
		if(seconds.length()==1)
			seconds = "0" + seconds;
		ChatColor cc;
		String minus = "";
		if(spawnprotection) {
			cc = ChatColor.RED;
			minus = "-";
		} else {
			cc = ChatColor.YELLOW;
		}
		getScoreboard().getObjective("timer").setDisplayName(cc + minus + minutes + ":" + seconds);
	}
	//---Safe 'n' load---
	public void save(boolean reload) {
		YamlConfiguration players = plugin.getPlayerConfig();
		players.set(getUuid().toString() + ".last-logout", getLastlogout());
		players.set(getUuid().toString() + ".strikes.amount", getStrikes());
		players.set(getUuid().toString() + ".strikes.reasons", getStrikereasons());
		// The "idle" key holds nocontact, not the idle flag.
		players.set(getUuid().toString() + ".idle", getNocontact());
		players.set(getUuid().toString() + ".kills", getKills());
		plugin.savePlayerConfig(players);
		if(reload)
			reload();
	}
	/**
	 * Swaps a stored entry that is another, stale object for a freshly loaded one. The stored
	 * object itself stays, so its timer, sidebar and relog count go on. Does nothing if the UUID
	 * is not stored.
	 */
	public void reload() {
		if(VaroPlayerStorage.getAllUUIDs().contains(uuid) && VaroPlayerStorage.getVaroPlayer(uuid) != this) {
			VaroPlayerStorage.removePlayer(uuid);
			VaroPlayerStorage.addPlayer(uuid, plugin.getRegistration().loadVaroPlayer(uuid));
		}
	}
}
