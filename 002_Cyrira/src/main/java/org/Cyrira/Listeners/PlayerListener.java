package org.Cyrira.Listeners;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import org.Cyrira.Main.Damager;
import org.Cyrira.Main.MrVaro;
import org.Cyrira.Main.VaroPlayer;
import org.Cyrira.Main.VaroPlayerStorage;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Controls who may join, and handles join and quit messages, idle strikes, friendly fire, kill
 * credit and the state before the start.
 */
public class PlayerListener implements Listener{

	MrVaro plugin;

	public PlayerListener(MrVaro plugin) {
		this.plugin = plugin;
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/*
	 * Veranlasst, dass nur Teilnehmer dem Server beitreten können
	 */

	@EventHandler
	public void onLogin(PlayerLoginEvent e) {

		Player p = e.getPlayer();

		boolean started = plugin.getSettings().isStarted();

		// Catch Login vor Spielbeginn
		if (!started) { // Spiel ist noch nicht gestartet

			// Kein Admin und kein Teilnehmer -> Ausschluss
			if (!p.isOp() && !plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) {
				e.disallow(PlayerLoginEvent.Result.KICK_BANNED, ChatColor.RED
						+ "Du bist kein Teilnehmer dieses Varos!\nEin Admin muss dich mit deinem Team registrieren, damit du beitreten kannst.");
			}

			// Teilnehmer: nicht genügend Spawnpunkte -> Ausschluss (außer Admins)
			else if (plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) {
				// The spawn id is the 1-based position of the UUID in the registration list, so
				// the third registered player gets spawn 3. onJoin computes the same id, so the
				// list order must not change between login and join.
				int id = plugin.getRegistration().getAllUUIDs().indexOf(p.getUniqueId()) + 1;
				Location spawn = plugin.getRegistration().getSpawnpoint(id, p);
				// When no spawn point is available, ops are still admitted but the others are
				// kicked. The return skips adding the player to the storage.
				if (spawn == null) {
					if (p.isOp()) {
						e.allow();
					} else {
						
						e.disallow(PlayerLoginEvent.Result.KICK_OTHER, ChatColor.RED
								+ "Es sind nicht genügend Spawnpunkte vorhanden!\nInformiere einen Admin, sodass er mehr erstellt.");
					}
					return;
				}
				// Alles gut, freigeben
				VaroPlayerStorage.addPlayer(p, plugin.getRegistration().loadVaroPlayer(p));
			} else if(p.isOp()) {
				// Admin ohne Team
				e.allow();
			}

		} // Spiel ist bereits gestartet

		else {

			// Kein Admin und kein Teilnehmer -> Ausschluss
			if (!p.isOp() && !plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) {
				e.disallow(PlayerLoginEvent.Result.KICK_BANNED,
						ChatColor.RED + "Du darfst dem laufenden Varo nicht beireten, da du kein Teilnhemer bist!");
			} else if (VaroPlayerStorage.getVaroPlayer(p) != null) { // Cache
																		// des
																		// VaroPlayers
																		// vorhanden
																		// (kein
																		// Neustart
																		// zwischendurch)

				VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);

				// Relogs zu oft -> Ausschluss
				if (vp.getRelogs() > plugin.getSettings().getRelogs()) {
					// The kick happens only once the stored count is above the limit. With a limit
					// of 2, logins at counts 0, 1 and 2 pass and raise it to 3, and the next login
					// is refused.
					e.disallow(PlayerLoginEvent.Result.KICK_BANNED,
							ChatColor.RED + "Du hast bereits die maximale Anzahl von " + plugin.getSettings().getRelogs()
									+ " Relogs aufgebraucht!\nDeine Session wurde beendet.\nDu bist nun für "
									+ plugin.getSettings().getWaittime() + " Stunden gebannt.");
					return;
				}

				// Alles ok -> Relog zählen
				vp.setRelogs(vp.getRelogs() + 1);

			} // VaroPlayer wurde nicht registriert oder es ist ein Neustart
				// zwischengekommen
			else if (plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) {

				// With no cached VaroPlayer, the player is loaded from the registration. Death,
				// strikes and wait time are checked before the player is cached.
				VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(p);

				// Bereits ausgeschieden
				if (vp.isDead()) {
					e.disallow(PlayerLoginEvent.Result.KICK_BANNED, ChatColor.RED
							+ "Du bist aus dem Varo ausgeschieden, weil du gestorben bist.\nDu darfst dem Server nicht mehr beitreten");
					return;
				}

				// Strikes pro Spieler
				if (!plugin.getSettings().isTeamstrikes()) {
					// Zu viele Strikes -> Ausschluss
					if (vp.getStrikes() >= plugin.getSettings().getStrikes()) {
						e.disallow(PlayerLoginEvent.Result.KICK_BANNED, ChatColor.RED
								+ "Du wurdest wegen zu vieler Strikes ausgeschlossen-\nBitte halte dich an die Regeln!");
						return;
					}
				}

				// Strikes pro Team
				else if (plugin.getRegistration().getTeamStrikes(vp.getTeam()) >= plugin.getSettings().getStrikes()) {
					e.disallow(PlayerLoginEvent.Result.KICK_BANNED, ChatColor.RED
							+ "Dein Team wurde wegen zu vielen Strikes ausgeschlossen.\nBitte an die Regeln halten!");
					return;
				}

				// Zeit nach Logout, bis Rejoin erlaubt ist.

				long waited = System.currentTimeMillis() - vp.getLastlogout();
				// The wait time is configured in hours and converted to milliseconds here: 1 hour
				// = 3,600,000 ms.
				if (waited < plugin.getSettings().getWaittime() * 1000 * 60 * 60) {

					long left = plugin.getSettings().getWaittime() * 1000 * 60 * 60 - waited;
					// Example: 5,025 s left gives h=1, min=23, sec=45, shown after padding as
					// 01h:23m:45s.
					left = left / 1000;

					// Umrechnen in Stunden, Minuten und Sekunden
					int h = (int) (left / 3600);
					int min = (int) ((left % 3600) / 60);
					int sec = (int) ((left % 3600) % 60);
					// Damit es immer zweistellig ist
					String hours = String.valueOf(h);
					String minutes = String.valueOf(min);
					String seconds = String.valueOf(sec);
					if (hours.length() == 1)
						hours = "0" + hours;
					if (minutes.length() == 1)
						minutes = "0" + minutes;
					if (seconds.length() == 1)
						seconds = "0" + seconds;

					e.disallow(PlayerLoginEvent.Result.KICK_BANNED,
							ChatColor.GOLD + "Varo" + ChatColor.RED
									+ "\n\nDeine Wartezeit ist noch nicht zu Ende! Warte noch\n" + ChatColor.GOLD
									+ hours + ChatColor.YELLOW + "h" + ChatColor.GOLD + ":" + minutes + ChatColor.YELLOW
									+ "m" + ChatColor.GOLD + ":" + seconds + ChatColor.YELLOW + "s");

					return;
				}

				// The player is cached only after every check passes, so a refused login leaves
				// nothing in the storage. Spawn protection starts with this session.
				VaroPlayerStorage.addPlayer(p, vp);
				new SpawnProtection(plugin, p);
				e.allow();

			}
		}

	}

	/*
	 * Managt verschiedene Kleinigkeiten
	 */

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {

		Player p = e.getPlayer();
		VaroPlayer vp = null;

		// Nur ein Admin ohne Team loggt ein
		if (!plugin.getRegistration().getAllUUIDs().contains(p.getUniqueId())) { // Admin
																					// ohne
																					// Team
			e.setJoinMessage(null);
			// Ops without a team get no join message and no VaroPlayer.
			p.sendMessage(plugin.pre + ChatColor.GOLD
					+ "Du hast dich als Admin ohne Team angemeldet. Erhalte Hilfe mit /mv");

		} // Team-Member

		else {

			// onLogin caches a VaroPlayer for every registered player who got in, except an op let
			// in without a free spawn point, who gets no scoreboard, teleport or game mode.
			vp = VaroPlayerStorage.getVaroPlayer(p);
			if (vp == null)
				return;

			vp.setupScoreboard();

			// Erster Join
			if (vp.getRelogs() == 0) {
				// A relog count of 0 marks the first join. For cached players, onLogin has already
				// raised the count on every later login.
				e.setJoinMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] "
						+ ChatColor.AQUA + p.getName() + ChatColor.GOLD + " ist dem Spiel beigetreten.");

				if (plugin.getSettings().isStarted()) {
					p.sendMessage(plugin.pre + ChatColor.DARK_GREEN
							+ "Willkommen! Du kannst dich nach deiner Schutzzeit von " + ChatColor.GOLD
							+ plugin.getSettings().getSpawnprotection() + " Sekunden " + ChatColor.DARK_GREEN
							+ "bewegen und angegriffen werden.");
				}
			} // Relog
			else {
				e.setJoinMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] "
						+ ChatColor.AQUA + p.getName() + ChatColor.GOLD + " ist dem Spiel wieder beigetreten.");

				// Relogs mitteilen
				p.sendMessage(plugin.pre + ChatColor.GOLD + "Das war Relog " + ChatColor.GRAY + "[" + ChatColor.AQUA
						+ vp.getRelogs() + ChatColor.GRAY + "/" + ChatColor.DARK_AQUA + plugin.getSettings().getRelogs()
						+ ChatColor.GRAY + "]");

			}

			// Before the start, players wait at their spawn in adventure mode with full health,
			// full food and an empty inventory.
			if (!plugin.getSettings().isStarted()) {

				int id = plugin.getRegistration().getAllUUIDs().indexOf(p.getUniqueId()) + 1;
				Location spawn = plugin.getRegistration().getSpawnpoint(id, p);

				p.teleport(spawn);
				p.setGameMode(GameMode.ADVENTURE);
				p.setHealth(20);
				p.setFoodLevel(20);
				p.getInventory().clear();
				p.getEquipment().clear();

			} else {

				// Prüft, ob GM auf Survival festgesetzt ist
				if (!p.getGameMode().equals(GameMode.SURVIVAL)) {
					p.setGameMode(GameMode.SURVIVAL);
				}

				// The idle check runs only on the first join, so relogs within a session add no
				// further idle strikes.
				if (vp.getRelogs() == 0)
					checkIdle(vp);

				// Noch kein Logout gespeichert -> an den Spawnpunkt
				if (vp.getLastlogout() == -1) {
					// A lastlogout of -1 means no logout has been stored yet, so the player starts
					// at the assigned spawn. Otherwise the player stays where they logged out.
					int id = plugin.getRegistration().getAllUUIDs().indexOf(p.getUniqueId()) + 1;
					Location spawn = plugin.getRegistration().getSpawnpoint(id, p);
					p.teleport(spawn);
				}

			}

		}

	}

	/*
	 * Strikes und Meldung bei zu vielen Sessions ohne Feindkontakt
	 */

	public void checkIdle(VaroPlayer vp) {
		// Runs on the main thread 60 ticks after the join, about three seconds at 20 ticks per
		// second.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {

				if (!plugin.getSettings().isIdlestrikes())
					return;

				// Ab 30 Sessions in 10er Schritten ein Strike
				if (vp.getNocontact() >= 30) {
					// From 30 sessions without enemy contact, a strike is added at every multiple
					// of ten: 30, 40, 50 and so on. The coordinates below are broadcast on every
					// such session from 30 on, not only on the multiples.
					if (vp.getNocontact() % 10 == 0)
						vp.addStrike("Automatischer Strike: " + vp.getNocontact() + " Sessions ohne Feindkontakt", true);
				}

				// Ab 30 Sessions die Koordinaten an alle senden
				if (vp.getNocontact() >= 30) {

					// The position is read when the task runs, not when the player joined.
					Player p = vp.getPlayer();
					for (Player pl : Bukkit.getOnlinePlayers()) {
						pl.sendMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam()
								+ ChatColor.GRAY + "] " + ChatColor.AQUA + vp.getName() + ChatColor.DARK_GRAY
								+ " hatte seit " + vp.getNocontact() + "(!) Sessions keinen Feindkontakt mehr.");
						pl.sendMessage(plugin.pre + ChatColor.DARK_GRAY + "Seine Koordinaten sind: " + ChatColor.DARK_RED
								+ p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " "
								+ p.getLocation().getBlockZ());
					}
					return;

				}

			}
		}, 60L);
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {

		Player p = e.getPlayer();

		if (VaroPlayerStorage.getVaroPlayer(p) == null)
			return;

		VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);

		// Zu viele Relogs
		if (plugin.getSettings().getRelogs() == vp.getRelogs()) {
			// Leaving with exactly the configured number of relogs ends the session through the
			// timer.
			vp.getTimer().logout(false, null);
			e.setQuitMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY
					+ "] " + ChatColor.AQUA + p.getName() + ChatColor.GOLD
					+ " hat das Spiel verlassen. Session beendet (zu viele Relogs)");
		} else {
			e.setQuitMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY
					+ "] " + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " hat das Spiel verlassen.");
		}

	}

	@EventHandler
	public void onHunger(FoodLevelChangeEvent e) {

		// Hunger stays frozen until the game starts.
		if (!plugin.getSettings().isStarted())
			e.setCancelled(true);

	}

	/*
	 * DAMAGE
	 */

	public HashMap<UUID, Damager> damagers = new HashMap<UUID, Damager>();

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {

		// Vor Spielbeginn kein Schaden
		if (!plugin.getSettings().isStarted()) {
			e.setCancelled(true);
			return;
		}

		if (!(e.getEntity() instanceof Player))
			return;
		if (!(e.getDamager() instanceof Player) && !(e.getDamager() instanceof Projectile))
			return;

		Player p = (Player) e.getEntity();
		Player d;

		// Projectile hits are credited to the shooting player. Projectiles not shot by a player
		// are ignored.
		if (e.getDamager() instanceof Projectile) {

			Projectile arrow = (Projectile) e.getDamager();

			if (!(arrow.getShooter() instanceof Player))
				return;
			d = (Player) arrow.getShooter();
		} else {
			d = (Player) e.getDamager();
		}

		// Ein Admin ohne Team hat keinen VaroPlayer: seine Treffer zählen nicht
		if (VaroPlayerStorage.getVaroPlayer(p) == null || VaroPlayerStorage.getVaroPlayer(d) == null)
			return;

		// Friendly Fire
		
		if(!plugin.getSettings().isFriendlyfire()) {
			// Teams are compared with Objects.equals, which is exact and case-sensitive, unlike
			// the chest check.
			if(Objects.equals(VaroPlayerStorage.getVaroPlayer(p).getTeam(), VaroPlayerStorage.getVaroPlayer(d).getTeam())) {
				e.setCancelled(true);
				return;
			}
		}
		
		// Only the latest attacker per victim is kept; each hit replaces the earlier entry.
		damagers.put(p.getUniqueId(), new Damager(d, plugin));
		damagers.get(p.getUniqueId()).timer();
		
		// Dealing a hit marks the attacker as no longer idle.
		VaroPlayerStorage.getVaroPlayer(d).setIdle(false);

	}

	public Damager getDamager(Player p) {
		return damagers.get(p.getUniqueId());
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		
		Player p = e.getEntity();
		VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);
		
		// Der Tod eines Admins ohne Team zählt nicht
		if(vp == null) return;
		
		vp.setDead(true);
		// Vor Spielbeginn und in der Schutzzeit läuft noch kein Timer
		if(vp.getTimer() != null) vp.getTimer().logout(false, null);
		
		// Tod durch einen anderen Spieler
		if(getDamager(p) != null && getDamager(p).isClaimkill()) {
			
			// A kill is credited only when a damager is recorded for the victim and its
			// isClaimkill is true. A killer who has left the storage since his hit (dead or
			// logged out) is loaded from the registration.
			VaroPlayer vk = VaroPlayerStorage.getVaroPlayer(getDamager(p).getDamager());
			if(vk == null) vk = plugin.getRegistration().loadVaroPlayer(getDamager(p).getDamager());
			
			e.setDeathMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam()
			+ ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.DARK_RED
			+ " wurde von " + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vk.getTeam()
			+ ChatColor.GRAY + "] " + ChatColor.AQUA + vk.getName() + ChatColor.DARK_RED
			+ " umgebracht!");
			
			vk.addKill(vp);
			vk.save(true);
			
			// Prüft, ob das Spiel gewonnen ist
			plugin.winGame();
			
		}
		
		// Sonstiger Tod
		else {
			
			e.setDeathMessage(plugin.pre + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + vp.getTeam()
			+ ChatColor.GRAY + "] " + ChatColor.AQUA + p.getName() + ChatColor.DARK_RED
			+ " ist gestorben!");
			
			// Prüft, ob das Spiel gewonnen ist
			plugin.winGame();
			
		}
	
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		
		if(!plugin.getSettings().isStarted()) return;
		
		Player p = e.getPlayer();
		// Reads the death flag from the registration, not from the cached VaroPlayer.
		if(!plugin.getRegistration().loadVaroPlayer(p).isDead()) return;
		
		p.kickPlayer(ChatColor.AQUA + "Danke für's Mitspielen!\n\n"
				+ ChatColor.YELLOW + "Das Abenteuer ist hier leider für dich zu Ende.");
		
	}
	
	@EventHandler
	public void onCreeperBoom(BlockExplodeEvent e) {
		// Before the start, block explosions are cancelled completely.
		if(!plugin.getSettings().isStarted()) e.setCancelled(true);
	}
	
}
