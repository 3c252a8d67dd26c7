package org.Cyrira.Listeners;

import java.util.HashMap;
import java.util.UUID;

import org.Cyrira.Main.Damager;
import org.Cyrira.Main.MrVaro;
import org.Cyrira.Main.VaroPlayer;
import org.Cyrira.Main.VaroPlayerStorage;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

// This class handles all events concerning players
public class PlayerListener implements Listener {

	// The plugin object
	MrVaro plugin;

	// Constructor -> Registers all events
	public PlayerListener(MrVaro plugin) {
		// Creating the listener is enough to activate it, because the constructor registers it
		// with the plugin manager.
		this.plugin = plugin;
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}

	// Handles login of players
	@EventHandler
	public void onLogin(PlayerLoginEvent e) {

		// get Player
		Player p = e.getPlayer();

		// Is the session already started?
		boolean started = plugin.getSettings().isStarted();
		if (!started) {// Session is not started -> check for admin / player

			// Before the start, only operators, holders of mrvaro.admin and UUIDs in the
			// registration list may log in.
			if ((!p.isOp() && !p.hasPermission("mrvaro.admin")) && !plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) { // neither admin nor registered player
				// 1. make sure player is blocked
				e.disallow(Result.KICK_BANNED, ChatColor.RED + "Du bist kein Teilnehmer dieses Varos!\nEin Admin muss dich mit deinem Team registrieren, damit du beitreten kannst.");
				// 2. inform server in console
				plugin.log("Server: " + p.getName() + " tried to log in but failed (not registered)");
				// 3. end listener
				return;
			}
			
			// check if player is registered (with team)
			if (plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) {// -> if the player is registered, load him

				// get unique number of player's team
				int id = plugin.getRegistration().getAllUUIDs().indexOf(p.getUniqueId()) + 1;
				// get player's team's spawnpoint
				Location spawn = plugin.getRegistration().getSpawnpoint(id, p);
				
				// A null spawnpoint means none exists for this position. Non-admins are refused;
				// admins are let in so they can create spawnpoints. Either way the player is not
				// added to VaroPlayerStorage.
				if (spawn == null) { // not enough spawnpoints
					// make player blocked if not admin
					if (!p.isOp() && !p.hasPermission("mrvaro.admin")) {
						e.disallow(Result.KICK_OTHER, ChatColor.RED + "Es sind nicht genügend Spawnpunkte vorhanden!\nInformiere einen Admin, sodass er mehr erstellt.");
						plugin.log("Server: " + p.getName() + " tried to log in but failed (not enough spawn points)");
						return;
					} else {
						// Allow player, since he is admin -> admins can then set spawnpoints
						e.allow();
						plugin.log("Server: " + p.getName() + " logged in as administrator with team but not enough spawn points");
						return;
					}
				}
				
				// load players varo session from registration
				VaroPlayer loaded = this.plugin.getRegistration().loadVaroPlayer(p);
				// add registered player to the storage
				VaroPlayerStorage.addPlayer(p, loaded);
				
				// inform server in console
				plugin.log("Server: Player " + p.getName() + " logged in");
				
			} else if (p.isOp() || p.hasPermission("mrvaro.admin")) { // if player is not registered but has OP or mrvaro.admin he can still join with hugely reduced features (no team chat etc.)
					// An unregistered admin is allowed without a VaroPlayer. Storage lookups for
					// this player therefore return null.
					e.allow();
					plugin.log("Server: " + p.getName() + " logged in as teamless administrator");
			}
			
		} else {// Session running -> check if player can join

			// check if player is player
			if ((!p.isOp() && !p.hasPermission("mrvaro.admin")) && !plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) { // block player if he is not admin and not player
				// 1. make sure player is blocked
				e.disallow(Result.KICK_BANNED, ChatColor.RED + "Du darfst dem laufenden Varo nicht beireten, da du kein Teilnhemer bist!");
				// 2. inform server
				plugin.log("Server: " + p.getName() + " tried to log in but failed (not registered)");
			} else if (VaroPlayerStorage.getVaroPlayer(p) != null) {// player already joined previously

				//get players varo session from storage
				VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);

				// check if player intentionally quit too often (is the max number of relogs reached?)
				if (vp.getRelogs() > plugin.getSettings().getRelogs()) { // player has relogged too often -> ban player
					// 1. make sure player is blocked
					e.disallow(Result.KICK_BANNED, ChatColor.RED + "Du hast bereits die maximale Anzahl von " + plugin.getSettings().getRelogs() + " Relogs aufgebraucht!\nDeine Session wurde beendet.\nDu bist nun für " + plugin.getSettings().getWaittime() + " Stunden gebannt.");
					// 2. inform server in console
					plugin.log("Server: " + p.getName() + " tried to log in but failed (too many relogs)");
					// 3. terminate listener
					return;
				}
				
				// player has not relogged too often -> allow player and increment relog-count
				// increment relogs
				vp.setRelogs(vp.getRelogs() + 1);

				// inform server in console
				plugin.log("Server: Player " + p.getName() + " relogged into the session. Relog [" + vp.getRelogs() + "/" + plugin.getSettings().getRelogs() + "]");
				
			} else if (plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) { // registered player starts a new session

				// load VaroPlayer from registration
				VaroPlayer vp = this.plugin.getRegistration().loadVaroPlayer(p);
				
				// check if player is dead
				if (vp.isDead()) {
					// 1. make sure player is blocked
					e.disallow(Result.KICK_BANNED, ChatColor.RED + "Du bist aus dem Varo ausgeschieden, weil du gestorben bist.\nDu darfst dem Server nicht mehr beitreten");
					// 2. inform server in console
					plugin.log("Server: " + p.getName() + " tried to log in but failed (dead)");
					// 3. terminate listener
					return;
				}

				// check for strike-ban
				if (plugin.getSettings().isTeamstrikes()) {// team-strikes enabled

					// compare TEAM strikes with limit -> block if reached
					if (plugin.getRegistration().getTeamStrikes(vp.getTeam()) >= plugin.getSettings().getStrikes()) {

						// 1. make sure player is blocked
						e.disallow(Result.KICK_BANNED, ChatColor.RED + "Dein Team wurde wegen zu vielen Strikes ausgeschlossen.\nBitte an die Regeln halten!");
						// 2. inform server in console
						plugin.log("Server: " + p.getName() + " tried to log in but failed (team strike-ban)");
						// 3. terminate listener
						return;

					}

				} else {// team-strikes disabled -> player-strikes enabled

					// compare PLAYER strikes with limit -> block if reached
					if (vp.getStrikes() >= plugin.getSettings().getStrikes()) {

						// make sure player is blocked
						e.disallow(Result.KICK_BANNED, ChatColor.RED + "Du wurdest wegen zu vieler Strikes ausgeschlossen-\nBitte halte dich an die Regeln!");
						// inform server in console
						plugin.log("Server: " + p.getName() + " tried to log in but failed (player stike-ban)");
						// terminate listener
						return;
					}
				}

				// check if player has waited long enough
				long waited = System.currentTimeMillis() - vp.getLastlogout();
				// The wait time is in hours and is converted to milliseconds. For example, 12 h is
				// 12 * 3,600,000 = 43,200,000 ms.
				if (waited < (plugin.getSettings().getWaittime() * 1000 * 60 * 60)) { // player has not waited long enough between two sessions
					// calculate the time left for the player to wait
					waited = plugin.getSettings().getWaittime() * 1000 * 60 * 60 - waited;
					// For example, 5,025,000 ms left becomes 5025 s. Below, that gives h=1,
					// min=23, sec=45, shown as 01h:23m:45s.
					waited = waited / 1000;// get ms to get s

					// split time into hh:mm:ss
					int h = (int) (waited / 3600);
					// The remainder after whole hours is split into minutes and seconds. For
					// example, 5025 % 3600 = 1425 gives 23 min and 45 s.
					int min = (int) ((waited % 3600) / 60);
					int sec = (int) ((waited % 3600) % 60);

					// make sure the counter is a string and each number is 2 digits long
					String hours = "" + h;
					String minutes = "" + min;
					String seconds = "" + sec;
					// Padding applies only to single digits. Hours of 100 or more keep all their
					// digits.
					if (hours.length() == 1) {
						hours = "0" + hours;
					}
					if (minutes.length() == 1) {
						minutes = "0" + minutes;
					}
					if (seconds.length() == 1) {
						seconds = "0" + seconds;
					}

					// 1. make sure player is blocked
					e.disallow(Result.KICK_BANNED, ChatColor.GOLD + "Varo" + ChatColor.RED + "\n\nDeine Wartezeit ist noch nicht zu Ende! Warte noch\n" + ChatColor.GOLD + hours + ChatColor.YELLOW + "h" + ChatColor.GOLD + ":" + minutes + ChatColor.YELLOW + "m" + ChatColor.GOLD + ":" + seconds + ChatColor.YELLOW + "s");
					// 2. inform server in console
					plugin.log("Server: " + p.getName() + " tried to log in but failed (wait-time not over)");
					// 3. teminate listener
					return;
				}
				
				// allowed to join -> register player
				VaroPlayerStorage.addPlayer(p, vp);
				
				// player is protected
				new SpawnProtection(plugin, p);
				
				// allow player to join
				e.allow();
				
				// inform server in console
				plugin.log("Server: Player " + p.getName() + " logged in and started Session");

			}
		}
	}

	// Handle joins
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {

		// get player
		Player p = e.getPlayer();

		// check if player is in the storage
		VaroPlayer vp = null;
		// Registration decides whether a player is a participant. A participant can still be
		// missing from storage, and that case is handled below.
		if (plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) {// player is a registered player -> get his VaroPlayer
			vp = VaroPlayerStorage.getVaroPlayer(p);

			// A registered player who was let in without a storage entry, such as an admin when
			// spawnpoints ran out, gets no scoreboard, teleport or game-mode handling.
			if (vp == null) {// no vp object -> player is probably admin and should not get teleported and so on
				return;
			}

			// vp is registered and has joined -> initiate scoreboard and send message
			vp.setupScoreboard();// assign scoreboard to player

			// send join message informing other players
			if (vp.getRelogs() == 0) {// player is not already in the session -> normal join message
				// A relog count of 0 marks the first join of a session, because onLogin increments
				// the counter only on relogs.
				e.setJoinMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " ist dem Spiel beigetreten.");

				// inform player
				// check if session started -> different message depending on session being started
				if (plugin.getSettings().isStarted()) {// session running -> inform player that he has spawn protection

					// send message informing player
					p.sendMessage(plugin.pre + ChatColor.DARK_GREEN + "Willkommen! Du kannst dich nach deiner Schutzzeit von " + ChatColor.GOLD + plugin.getSettings().getSpawnprotection() + " Sekunden " + ChatColor.DARK_GREEN + "bewegen und angegriffen werden.");
				}

			} else {// player is a relog

				e.setJoinMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " ist dem Spiel wieder beigetreten.");
				// send message to player
				p.sendMessage(plugin.pre + ChatColor.GOLD + "Das war Relog " + ChatColor.GRAY + "[" + ChatColor.AQUA + vp.getRelogs() + ChatColor.GRAY + "/" + ChatColor.DARK_AQUA + plugin.getSettings().getRelogs() + ChatColor.GRAY + "]");

			}

			// check if session started
			if (!plugin.getSettings().isStarted()) {// session not started -> put player in spawn until it is started
				// get player's team's id
				int id = plugin.getRegistration().getAllUUIDs().indexOf(p.getUniqueId()) + 1;
				// load spawnpoint of the team
				Location spawn = plugin.getRegistration().getSpawnpoint(id, p);
				// teleport player
				p.teleport(spawn);
				// update gamemode -> make sure player is in adventure mode to avoid any interaction
				p.setGameMode(GameMode.ADVENTURE);

				// make sure no buff or any other thing is on the player
				p.setHealth(20.0);
				// Health, hunger, inventory and armour are reset on every join before the start,
				// so nothing carries into the session.
				p.setFoodLevel(20);
				p.getInventory().clear();
				p.getEquipment().clear();

			} else {// session started -> player may not be globalized
				
				// Players who joined before the start are in adventure mode, so the running
				// session moves them back to survival.
				if(!p.getGameMode().equals(GameMode.SURVIVAL)) {
					p.setGameMode(GameMode.SURVIVAL);
				}

				// start check for sessions without enemy contact
				if (vp.getRelogs() == 0) {
					// The idle check runs once per session, on the first join only. Relogs do not
					// re-trigger strikes or reveal coordinates.
					checkIdle(vp);
				}

				// check if player missed the start -> if player has -1 as last-logout he will be put at spawnpoint
				if (vp.getLastlogout() == -1 && vp.getRelogs() == 0) {// put player at his spawnpoint since he was not at the spawn to prevent glidermen and warn admins

					// get team's id and from that get team's spawnpoint
					int id = plugin.getRegistration().getAllUUIDs().indexOf(p.getUniqueId()) + 1;
					// A last logout of -1 marks a player who has no recorded logout yet. They
					// start at their spawnpoint like everyone else did at the start.
					Location spawn = plugin.getRegistration().getSpawnpoint(id, p);

					// teleport player
					p.teleport(spawn);

					// inform server in console
					plugin.log("Server: Player " + p.getName() + " logged in for the first time (missed start)");
				}

			}
		} else {// player is admin/staff -> disabled messages etc.

			// remove join message
			e.setJoinMessage(null);

			// Teamless admins get no join message and skip every session step below.
			p.sendMessage(plugin.pre + ChatColor.GOLD + "Du hast dich als Admin ohne Team angemeldet. Erhalte Hilfe mit /mv");

			return;
		}

	}

	// START IDLE PREVENTION-----------------------------------------------------------------------------------------------------------------------------------------

	// This method starts an automated check on the player
	public void checkIdle(VaroPlayer vp) {

		// The check runs 60 ticks after the join. The idle-strike setting and the no-contact count
		// are read then, not at scheduling time.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {

				// get player
				Player p = vp.getPlayer();

				// With idle strikes disabled, the check does nothing: no strike and no reveal.
				if (!plugin.getSettings().isIdlestrikes()) {// inactivity-strikes disabled
					return;
				}

				// check how many sessions player has been in the game without enemy contact
				if (vp.getNocontact() >= 30) {// player has had no enemy contact for 30 sessions

					// Strikes are given only at multiples of 10 from 30 on (30, 40, 50 ...).
					// Sessions such as 31 to 39 get no strike.
					if (vp.getNocontact() % 10 == 0) {// player started a strike-multiple session (30, 40, 50 ...)

						// give player a strike and tell him
						vp.addStrike("Automatischer Strike: " + vp.getNocontact() + " Sessions ohne Feindkontakt", true);

						// inform server
						plugin.log("AutoStrike: Striked player " + p.getName() + " for " + vp.getNocontact() + " sessions without enemy contact");
					}

					// The outer condition already guarantees 30 or more here. So coordinates are
					// revealed in every session from 30 on, not only in strike sessions.
					if (vp.getNocontact() >= 30) {// player has been flagged as idle -> show coordinates and informe teammates

						// reveal coordinates to all players
						// send message informing other players
						for (Player pl : Bukkit.getOnlinePlayers()) {
							// inform player
							pl.sendMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + vp.getName() + ChatColor.DARK_GRAY + " hatte seit " + vp.getNocontact() + "(!) Sessions keinen Feindkontakt mehr.");

							// send coords to player
							pl.sendMessage(plugin.pre + ChatColor.DARK_GRAY + "Seine Koordinaten sind: " + ChatColor.DARK_RED + p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " " + p.getLocation().getBlockZ());
						}
						
						// inform server in console
						plugin.log("AutoStrike: Player " + p.getName() + " had no enemy contact for " + vp.getNocontact() + " sessions. Coordinates revealed");

					}
					return;
				}

			}
		}, 60); // 60 Ticks = 3 Sekunden
	}
	
	// END IDLE PREVENTION--------------------------------------------------------------------------------------------------------------------------------------------

	// Handles players leaving the server
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {

		// get player who left
		Player p = e.getPlayer();

		// check if is player
		if (VaroPlayerStorage.getVaroPlayer(p) != null) {

			// get relog data
			VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);

			// check for too many relogs
			if (plugin.getSettings().getRelogs() == vp.getRelogs()) {

				// Log player out ( sync )
				vp.getTimer().logout(false, null);

				// inform other players
				e.setQuitMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " hat das Spiel verlassen. Session beendet (zu viele Relogs)");

				// inform server in console
				plugin.log("Server: Ended session of player " + p.getName() + ". Too many relogs");

				// Returning skips the general quit message and log line below. This quit ends the
				// session through the timer because the relog count equals the limit.
				return;
			}

		}

		// send message informing all players about the player leaving the server
		e.setQuitMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + plugin.getRegistration().loadVaroPlayer(p).getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " hat das Spiel verlassen.");

		// inform server in console
		plugin.log("Server: Player " + p.getName() + " left the game");
	}

	// Handle hunger-level changes -> cancel if game not started (so health won't fall)
	@EventHandler
	public void onHunger(FoodLevelChangeEvent e) {
		// if game is not running: cancel event
		if (!plugin.getSettings().isStarted()) {
			// Hunger is frozen until the session starts.
			e.setCancelled(true);
		}
	}

	// This hashmap stores which players were damaged by which players
	public HashMap<UUID, Damager> damagers = new HashMap<UUID, Damager>();

	// This method handles arrows / players attacking
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		// if game is not running: cancel event
		if (!plugin.getSettings().isStarted()) {
			// Before the start no hit counts, so the attacker is not recorded as damager.
			e.setCancelled(true);
			return;
		}

		// if the enitiy damaged is not a player, return
		if (!(e.getEntity() instanceof Player)) {
			return;
		}

		// if the damager is neither a player nor a projectile, return
		if (!(e.getDamager() instanceof Player) && !(e.getDamager() instanceof Projectile)) {
			return;
		}

		// get attacked player
		Player p = (Player) e.getEntity();

		// prepare attacker
		Player d;

		// check if damager is player or arrow / projectile
		if (e.getDamager() instanceof Projectile) {// damager is projectile

			// get projectile
			Projectile arrow = (Projectile) e.getDamager();

			// check if shooter is player (or element/dispenser)
			if (!(arrow.getShooter() instanceof Player)) {
				// Projectiles not shot by a player, such as from dispensers or mobs, are not
				// tracked.
				return;
			}

			// set attacker to player
			d = (Player) arrow.getShooter();
		} else {
			// set attacker to player
			d = (Player) e.getDamager();
		}

		// a teamless admin has no VaroPlayer: his hits, and hits on him, count for nothing
		if (VaroPlayerStorage.getVaroPlayer(p) == null || VaroPlayerStorage.getVaroPlayer(d) == null) {
			return;
		}

		// cancel event only if the players are in the same team and friendlyfire is off
		if (!plugin.getSettings().isFriendlyfire() && VaroPlayerStorage.getVaroPlayer(p).getTeam().equals(VaroPlayerStorage.getVaroPlayer(d).getTeam())) {
			// Both victim and attacker need an entry in VaroPlayerStorage here, because their
			// teams are compared. With friendly fire off, hits within a team are cancelled and not
			// recorded as damage.
			e.setCancelled(true);
			return;
		}

		// update map of players and their damagers
		damagers.put(p.getUniqueId(), new Damager(d, plugin));
		damagers.get(p.getUniqueId()).timer();

		// player attacked another player -> player is no longer idle
		VaroPlayerStorage.getVaroPlayer(d).setIdle(false);

	}

	// Returns the Damager of the specified player (last attacker)
	public Damager getDamager(Player p) {
		// Returns null if the player was never hit by another player. Each new hit overwrites the
		// previous entry, so only the last attacker is kept.
		return damagers.get(p.getUniqueId());
	}

	// Handles when players die
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {

		// get player
		Player p = e.getEntity();

		// get player's data
		VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);

		// a teamless admin has no VaroPlayer, so his death counts for nothing
		if (vp == null) {
			return;
		}

		// set dead state in vps
		vp.setDead(true);

		// end timer
		if (vp.getTimer() != null) {
			// The timer is set only once spawn protection has ended, so it may still be null.
			vp.getTimer().logout(false, null);
		}

		// The kill is credited only if the last recorded damager still counts as a kill claim. The
		// killer is that damager.
		if (getDamager(p) != null && getDamager(p).isClaimkill()) {// player was killed by another player

			// the player killed the player
			// get VaroPlayer of killer, from the registration when he has left the storage (dead
			// or logged out) since his hit
			VaroPlayer vk = VaroPlayerStorage.getVaroPlayer(getDamager(p).getDamager());
			if (vk == null) vk = plugin.getRegistration().loadVaroPlayer(getDamager(p).getDamager());

			// send message to all players
			e.setDeathMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.DARK_RED + " wurde von " + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vk.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + vk.getName() + ChatColor.DARK_RED + " umgebracht!");

			// increase kills of killer
			vk.addKill(vp);

			// save killer in file / database
			vk.save(true);

			// inform server
			plugin.log("KILL: Player " + vp.getName() + " has been killed by " + vk.getName());

			// play sound to announce the kill
			p.getWorld().playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 100, 1);

			// check for win
			plugin.winGame();

		} else {

			// player just died -> no enemy was involved

			// send message to all players
			e.setDeathMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.DARK_RED + " ist gestorben!");

			// inform server
			plugin.log("DEATH: Player " + vp.getName() + " died");

			// play sound in death location
			p.getWorld().playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 100, 1);

			// check for win
			plugin.winGame();

		}
	}

	// Handle respawns
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {

		// if the session is not yet started: return
		if (!plugin.getSettings().isStarted()) {
			// Before the start, deaths do not eliminate anyone, so a respawning player stays.
			return;
		}

		// get player
		Player p = e.getPlayer();

		// get varoplayer object from registration
		VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(p);
		// get vp from registration, since storage has already reset the object

		// check if player is dead
		if (!vp.isDead()) {
			// Only players marked dead in the registration are kicked on respawn.
			return;
		}

		// kickplayer
		p.kickPlayer(ChatColor.AQUA + "Danke für's Mitspielen!\n\n" + ChatColor.YELLOW + "Das Abenteuer ist hier leider für dich zu Ende.");

	}

	// Prevents griefing by explosions
	@EventHandler
	public void onCreeperBoom(EntityExplodeEvent e) {
		// block if session is not runnning
		if (!plugin.getSettings().isStarted()) {
			// Explosions do no damage to terrain or players until the session runs.
			e.setCancelled(true);
			return;
		}
	}
}
