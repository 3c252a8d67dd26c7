/*
 * Handles the /mv chat command for players: with no arguments it prints help, otherwise it
 * dispatches on the first argument. The strikes, kills and teams views are open to everyone, and
 * every later branch is reached only by operators. Player data comes from VaroPlayerStorage when
 * the name is held there and from plugin.getRegistration().loadVaroPlayer otherwise, and changes
 * go back through VaroPlayer. The countdown field is shared between start and abort. Two UUID
 * lists hold pending reset and hardreset requests that a second call within 300 ticks confirms.
 */
package org.Cyrira.Commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.Cyrira.Main.MrVaro;
import org.Cyrira.Main.StartCountdown;
import org.Cyrira.Main.UUIDFetcher;
import org.Cyrira.Main.VaroPlayer;
import org.Cyrira.Main.VaroPlayerStorage;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Registered as a CommandExecutor. The plugin reference gives access to registration, settings,
 * the spawns config and the reset routines.
 */
public class Commands implements CommandExecutor {
	
	MrVaro plugin;
	/**
	 * Countdown started by this executor. Null means none is pending here: start only creates one
	 * while this is null, and abort cancels it and sets it back to null.
	 */
	StartCountdown sc;
	
	public Commands(MrVaro plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * UUIDs of operators who typed /mv reset once and whose confirmation window is still open.
	 * Entries are added by startResetTimer and removed either on confirmation or when its delayed
	 * task runs.
	 */
	ArrayList<UUID> reset = new ArrayList<>();
	/**
	 * Same confirmation list as reset, used by the hardreset branch and startHardResetTimer.
	 */
	ArrayList<UUID> hardreset = new ArrayList<>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only players are served. Console input gets a printed notice and true, so Bukkit shows
		// no usage text.
		if(!(sender instanceof Player)) {
			System.out.println("This is not a console command");
			return true;
		}
		Player p = (Player) sender;
		// Only the label mv is handled. Any other label skips every branch and reaches the final
		// return true without a reply.
		if(label.equalsIgnoreCase("mv")) {
			if(args.length == 0) {
				String line = ChatColor.DARK_AQUA + "-------------------**Hilfe**-------------------";
				String line2 = ChatColor.DARK_AQUA + "-----------------------------------------------";
				String line3 = ChatColor.DARK_AQUA + "-----------------**" + ChatColor.RED + "Admin-Hilfe" + ChatColor.DARK_AQUA + "**-----------------";
				p.sendMessage(line);
				p.sendMessage(" ");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv strikes <Spieler> " + ChatColor.GOLD + "- zeigt die Strikes von Spielern an");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv kills <Spieler> " + ChatColor.GOLD + "- zeigt die Kills von Spielern an");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv teams " + ChatColor.GOLD + "- zeigt alle Teams und ihre Mitglieder an");
				p.sendMessage(" ");
				p.sendMessage(line2);
				// Non-operators stop after the public help block, so the admin list is shown to
				// operators only.
				if(p.isOp()) {
					p.sendMessage(line3);
				} else {
					return true;
				}
				p.sendMessage(" ");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv rt [TeamName] [Spieler...] " + ChatColor.GOLD + "- registriert ein Team mit den angegeben Mitgliedern");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv dt [TeamName] " + ChatColor.GOLD + "- löscht ein Team");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv sp [SpawnpunktID] " + ChatColor.GOLD + "- registriert einen Spawnpunkt.\n                                               Es muss für jeden registrierten Spieler einen Spawnpunkt geben!");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv start " + ChatColor.GOLD + "- startet den Countdown");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv abort " + ChatColor.GOLD + "- bricht den Countdown ab");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv stike [Spieler] [Grund] " + ChatColor.GOLD + "- gibt einem Spieler einen Strike");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv unstirke [Spieler] [StrikeID] " + ChatColor.GOLD + "- entfernt einen Strike.\n                                                               Die StrikeID ist bei /mv strikes [Spieler] zu sehen");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv reload " + ChatColor.GOLD + "- lädt die Einstellungen neu");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv reset " + ChatColor.GOLD + "- beendet das Spiel. Behält jedoch Teams und Spawnpunkte");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv hardreset " + ChatColor.GOLD + "- löscht alle Einstellungen und beendet das Spiel");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv kill [Spieler] " + ChatColor.GOLD + "- tötet einen Spieler und schließt ihn damit aus");
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv revive [Spieler] " + ChatColor.GOLD + "- belebt einen Spieler wieder und bringt ihn zurück ins Spiel");
				p.sendMessage(" ");
				p.sendMessage(line2);
				return true;
			}
			if(args[0].equalsIgnoreCase("strikes")) {
				String player;
				// Without a name the sender's own name is used, and that name is not checked
				// against registration.
				if(args.length == 1) {
					player = p.getName();
				} else {
					player = args[1];
					// The typed name is lowercased before the lookup, so a name matches regardless
					// of how it was capitalised.
					if(!plugin.getRegistration().getAllNames().contains(player.toLowerCase())) {
						p.sendMessage(plugin.pre + ChatColor.GOLD + args[1] + ChatColor.RED + " ist kein registrierter Spieler");
						return true;
					}
				}
				String line = ChatColor.DARK_AQUA + "-----------------------------------------------";
				VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(player);
				List<String> reasons = vp.getStrikereasons(); 
				String s;
				// Only exactly one strike takes the singular. Zero and two or more use the plural.
				if(vp.getStrikes() == 1) {
					s = " Strike";
				} else {
					s = " Strikes";
				}
				// Reasons are numbered from 1 in list order. Unstrike uses this same numbering as
				// its StrikeID.
				int c = 1;
				p.sendMessage(line);
				p.sendMessage(" ");
				p.sendMessage(ChatColor.GRAY + "    [" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + vp.getName() + ChatColor.GOLD + " hat " + ChatColor.RED + vp.getStrikes() + ChatColor.GOLD + s);
				for(String reason : reasons) {
					p.sendMessage(" ");
					p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "Strike " + c + ChatColor.GRAY + ": " + ChatColor.GOLD + reason);
					c++;
				}
				p.sendMessage(" ");
				p.sendMessage(line);
				return true;
			} else if(args[0].equalsIgnoreCase("kills")) {
				String player;
				if(args.length == 1) {
					player = p.getName();
				} else {
					player = args[1];
					if(!plugin.getRegistration().getAllNames().contains(player.toLowerCase())) {
						p.sendMessage(plugin.pre + ChatColor.GOLD + args[1] + ChatColor.RED + " ist kein registrierter Spieler");
						return true;
					}
				}
				VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(player);
				List<String> kills = vp.getKills();
				String k;
				// Kills are counted as list entries. The singular is used only for a list of size
				// 1.
				if(kills.size() == 1) {
					k = " Kill";
				} else {
					k = " Kills";
				}
				String line = ChatColor.DARK_AQUA + "-----------------------------------------------";
				p.sendMessage(line);
				p.sendMessage(" ");
				p.sendMessage(ChatColor.GRAY + "    [" + ChatColor.DARK_AQUA + vp.getTeam() + ChatColor.GRAY + "] " + ChatColor.AQUA + vp.getName() + ChatColor.GOLD + " hat " + ChatColor.RED + kills.size() + ChatColor.GOLD + k);
				int c = 1;
				for(String kill : kills) {
					p.sendMessage(" ");
					// Each kill string is split on %. The part before is shown as the victim's
					// name, and the part after is shown in brackets as the team, so Steve%Red
					// displays as [Red] Steve.
					p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.DARK_RED + "Kill " + c + ChatColor.GRAY + ": " + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + kill.split("%")[1] + ChatColor.GRAY +  "] " + ChatColor.AQUA + kill.split("%")[0]);
					c++;
				}
				p.sendMessage(" ");
				p.sendMessage(line);
				return true;
			} else if(args[0].equalsIgnoreCase("teams")) {
				String line = ChatColor.DARK_AQUA + "-----------------------------------------------";
				p.sendMessage(line);
				p.sendMessage(" ");
				p.sendMessage(ChatColor.GREEN + "    Grün = Am Leben" + ChatColor.GRAY + " -" + ChatColor.RED + " Rot = Tot/Gebannt");
				p.sendMessage(" ");
				for(String team : plugin.getRegistration().getAllTeamsDisplayNames()) {
					StringBuilder sb = new StringBuilder();
					sb.append(ChatColor.AQUA + "    " + team + ChatColor.GRAY + ": ");
					for(String teammember : plugin.getRegistration().getTeammemberNames(team)) {
						ChatColor status;
						// Green marks a member registration reports as alive, and red marks every
						// other member.
						if(plugin.getRegistration().isPlayerAliveByName(teammember)) {
							status = ChatColor.GREEN;
						} else {
							status = ChatColor.RED;
						}
						sb.append(status + teammember + ChatColor.GRAY + ", ");
					}
					// Each member appended ", ", so the last two characters are cut off. For a
					// team with no members the builder ends in ": " instead, and that is what gets
					// cut.
					p.sendMessage(sb.toString().substring(0, sb.toString().length()-2));
					p.sendMessage(" ");
				}
				p.sendMessage(line);
				return true;
			} else if(!p.isOp()) {
				p.sendMessage(ChatColor.RED + "You don't have permission to do that!");
				return true;
			} else if(args[0].equalsIgnoreCase("rt") || args[0].equalsIgnoreCase("registerteam")) {
				// Needs the subcommand, the team name and exactly one name per team slot. With a
				// team size of 2, "rt Red A B" is 4 arguments and is accepted. Any other count
				// prints a usage line with one [PlayerName] per slot.
				if(args.length != 2 + plugin.getSettings().getTeamsize()) {
					StringBuilder sb = new StringBuilder();
					for(int c = 0; c < plugin.getSettings().getTeamsize(); c++) {
						sb.append("[PlayerName] ");
					}
					String players = sb.toString();
					p.sendMessage(plugin.pre + ChatColor.RED + "/mv rt [TeamName] " + players);
					return true;
				}
				if(plugin.getSettings().isStarted()) {
					p.sendMessage(ChatColor.RED + "The game is already running");
					return true;
				}
				
				String teamName = args[1];
				// Team names are compared in lower case, so Red and red count as the same team.
				if(plugin.getRegistration().getAllTeams().contains(teamName.toLowerCase())) {
					p.sendMessage(plugin.pre + ChatColor.RED + "Team " + ChatColor.DARK_AQUA + teamName + ChatColor.RED + " is already registered! Choose a different name or\ndelete the team with /mv dt " + teamName);
					return true;
				}

				ArrayList<String> players = new ArrayList<>();
				for(int c = 2; c <= args.length-1; c++) {
					players.add(args[c]);
				}
				p.sendMessage(plugin.pre + ChatColor.YELLOW + "Validating registration...");
				// Members are registered one at a time. When a later name fails, earlier ones are
				// already stored, so each failure path calls deleteTeammembers to remove the whole
				// team before returning.
				for(String player : players) {
					try {
						if(UUIDFetcher.getUUID(player) == null) {
							plugin.getRegistration().deleteTeammembers(teamName);
							p.sendMessage(plugin.pre + ChatColor.AQUA + player + ChatColor.RED + " is not an existing Minecraft account! Team not registered.");
							return true;
						} else if (!plugin.getRegistration().getAllUUIDs().contains(UUIDFetcher.getUUID(player))) {
							plugin.getRegistration().registerPlayer(player, teamName);
						} else {
							plugin.getRegistration().deleteTeammembers(teamName);
							p.sendMessage(plugin.pre + ChatColor.AQUA + player + ChatColor.RED + " is already registered in another team! Team not registered.");
							return true;
						}
					} catch (IOException e) {
						// A failed lookup removes the members registered so far, as above.
						e.printStackTrace();
						plugin.getRegistration().deleteTeammembers(teamName);
						p.sendMessage(plugin.pre + ChatColor.AQUA + player + ChatColor.RED + " could not be looked up! Team not registered.");
						return true;
					}
				}
				p.sendMessage(plugin.pre + ChatColor.GREEN + "Team registered.");
				return true;
			} else if(args[0].equalsIgnoreCase("dt") || args[0].equalsIgnoreCase("deleteteam")) {
				// Deleting teams is refused once the game has started, just as registering is.
				if(args.length != 2) {
					p.sendMessage(ChatColor.RED + "/mv dt [team]");
					return true;
				}
				if(plugin.getSettings().isStarted()) {
					p.sendMessage(ChatColor.RED + "The game is already running");
					return true;
				}
				if(!plugin.getRegistration().getAllTeams().contains(args[1].toLowerCase())) {
					p.sendMessage(ChatColor.RED + "Team doesn't exist");
					return true;
				}
				plugin.getRegistration().deleteTeammembers(args[1]);
				p.sendMessage(ChatColor.GREEN + "Team deleted");
				return true;
			} else if(args[0].equalsIgnoreCase("sp") || args[0].equalsIgnoreCase("spawnpoint")) {
				if(args.length != 2) {
					p.sendMessage(plugin.pre + ChatColor.RED + "/mv sp [id]");
					return true;
				}
				int id;
				try {
					id = Integer.parseInt(args[1]);
				} catch(NumberFormatException e) {
					p.sendMessage(plugin.pre + ChatColor.RED + "/mv sp [id]");
					return true;
				}
				// Spawnpoint IDs start at 1. Zero and negative numbers are rejected before the
				// config is read.
				if(id <= 0) {
					p.sendMessage(ChatColor.RED + "The ID has to be at least 1");
					return true;
				}
				YamlConfiguration spawns = plugin.getSpawnsConfig();
				// The number of top-level keys in the spawns config limits which IDs are accepted.
				// With 3 keys, ID 4 is rejected, ID 3 is reported as created and ID 2 as
				// overwritten.
				int currentid = spawns.getKeys(false).size();
				if(id > currentid) {
					p.sendMessage(plugin.pre + ChatColor.RED + "You have to use the spawnpoint IDs in order! (1, 2, 3...)");
					return true;
				}
				// The block's location is stored, so the position snaps to whole block coordinates
				// instead of the player's exact position.
				plugin.getRegistration().registerSpawnpoint(p.getLocation().getBlock().getLocation(), id);
				if(id == currentid) {
					p.sendMessage(plugin.pre + ChatColor.GREEN + "Created spawnpoint with ID " + ChatColor.DARK_AQUA + String.valueOf(id));
				} else {
					p.sendMessage(plugin.pre + ChatColor.GREEN + "Successfully overwrote spawnpoint with ID " + ChatColor.DARK_AQUA + String.valueOf(id));
				}
			} else if(args[0].equalsIgnoreCase("start")) {
				// Creating the StartCountdown is the only action taken here. It happens only when
				// no countdown is held and the game has not started.
				if(sc == null) {
					if(!plugin.getSettings().isStarted()) {
						sc = new StartCountdown(plugin);
					} else {
						p.sendMessage(ChatColor.RED + "The game is started already");
					}
				} else {
					p.sendMessage(ChatColor.RED + "The countdown is already running. Cancel with /mv abort");
				}
			} else if(args[0].equalsIgnoreCase("abort")) {
				if(!plugin.getSettings().isStarted()) {
					if(sc != null) {
						// After cancelTask(true) the field is cleared so that a later start can
						// create a fresh countdown.
						sc.cancelTask(true);
						sc = null;
					} else {
						p.sendMessage(ChatColor.RED + "The countdown is not running");
					}
				} else {
					p.sendMessage(ChatColor.RED + "The game is started already");
				}
			} else if(args[0].equalsIgnoreCase("strike")) {
				// At least one word of reason is required after the player name.
				if(args.length <= 2) {
					p.sendMessage(ChatColor.RED + "/mv strike [Player] [Reason]");
					return true;
				}
				if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
					p.sendMessage(ChatColor.RED + args[1] + " is not a registered player");
					return true;
				}
				VaroPlayer vp;
				boolean online;
				// A player held in VaroPlayerStorage is resolved through the server's player
				// object and flagged as online. Otherwise a fresh copy is loaded from
				// registration. The flag is passed on to addStrike.
				if(!VaroPlayerStorage.getAllPlayerNames().contains(args[1].toLowerCase())) {
					vp = plugin.getRegistration().loadVaroPlayer(args[1]);
					online = false;
				} else {
					vp = VaroPlayerStorage.getVaroPlayer(Bukkit.getServer().getPlayer(args[1]));
					online = true;
				}
				StringBuilder sb = new StringBuilder();
				// All remaining arguments are joined into the reason, each followed by a space, so
				// "hacking on spawn" becomes "hacking on spawn " with a trailing space.
				for(int c = 2; c != args.length; c++) {
					sb.append(args[c] + " ");
				}
				vp.addStrike(sb.toString(), online);
				// The confirmation is only sent if the issuing player is still online after the
				// strike was added.
				if(p.isOnline()) {
					p.sendMessage(plugin.pre + ChatColor.GREEN + "Striked player " + vp.getName());
				}
				return true;
			} else if(args[0].equalsIgnoreCase("unstrike")) {
				// Exactly a player name and a numeric ID are required.
				if(args.length != 3) {
					p.sendMessage(ChatColor.RED + "/mv unstrike [Player] [StrikeID]");
					p.sendMessage(ChatColor.RED + "You can see String IDs by using /mv strikes [Player]");
					return true;
				}
				if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
					p.sendMessage(ChatColor.GOLD + args[1] + ChatColor.RED + " is not a registered Player");
					return true;
				}
				int id;
				try {
					id = Integer.parseInt(args[2]);
				} catch(NumberFormatException e) {
					p.sendMessage(ChatColor.RED + "/mv unstrike [Player] [StrikeID]");
					p.sendMessage(ChatColor.RED + "You can see String IDs by using /mv strikes [Player]");
					return true;
				}
				boolean online = false;
				VaroPlayer vp;
				// Unlike the strike branch, the stored instance is looked up by name here.
				if(VaroPlayerStorage.getAllPlayerNames().contains(args[1].toLowerCase())) {
					vp = VaroPlayerStorage.getVaroPlayer(args[1]);
					online = true;
				} else {
					vp = plugin.getRegistration().loadVaroPlayer(args[1]);
				}
				// Strike IDs are 1-based, matching the numbering in /mv strikes. An ID below 1 or
				// above the strike count is rejected.
				if(id < 1 || vp.getStrikes() < id) {
					p.sendMessage(ChatColor.RED + "Strike ID " + ChatColor.GOLD + id + ChatColor.RED + " doesn't exist!");
					p.sendMessage(ChatColor.RED + "You can see String IDs by using /mv strikes [Player]");
					return true;
				}
				// Both the count and the reason list shrink by one. ID 2 removes the second reason
				// (index 1), and save(online) then writes the result.
				vp.setStrikes(vp.getStrikes()-1);
				List<String> reasons = vp.getStrikereasons();
				reasons.remove(id-1);
				vp.setStrikereasons(reasons);
				vp.save(online);
				p.sendMessage(ChatColor.GREEN + "Removed Strike with ID " + ChatColor.GOLD + id + ChatColor.GREEN + " from player");
			} else if(args[0].equalsIgnoreCase("rl") || args[0].equals("reload")) {
				plugin.loadSettings();
				p.sendMessage(plugin.pre + ChatColor.GREEN + "Config file reloaded");
			} else if(args[0].equalsIgnoreCase("reset")) {
				// A second /mv reset from the same operator within the window confirms. The UUID
				// is removed first, then every online player is kicked, including the sender,
				// before plugin.reset() runs.
				if(reset.contains(p.getUniqueId())) {
					reset.remove(p.getUniqueId());
					p.sendMessage(plugin.pre + ChatColor.GREEN + "Reset initialized");
					for(Player pl : Bukkit.getOnlinePlayers()) {
						pl.kickPlayer(ChatColor.RED + "Das Projekt wurde von einem Admin beendet.");
					}
					plugin.reset();
					return true;
				} else {
					p.sendMessage(plugin.pre + ChatColor.RED + "Are you sure that you want to reset the game? Teams and spawnpoints will be preserved. The map won't be resetted.");
					p.sendMessage(plugin.pre + ChatColor.GOLD + "Confirm the reset by typing /mv reset again within the next 15 Seconds.");
					// The first call only warns and opens the 15-second confirmation window.
					startResetTimer(p.getUniqueId());
				}
			} else if(args[0].equalsIgnoreCase("hardreset")) {
				// Works like the reset confirmation but ends in plugin.hardReset(). The two lists
				// are separate, so a pending reset does not confirm a hardreset.
				if(hardreset.contains(p.getUniqueId())) {
					hardreset.remove(p.getUniqueId());
					p.sendMessage(plugin.pre + ChatColor.GREEN + "Hard reset initialized");
					for(Player pl : Bukkit.getOnlinePlayers()) {
						pl.kickPlayer(ChatColor.RED + "Das Projekt wurde von einem Admin beendet.");
					}
					plugin.hardReset();
					return true;
				} else {
					p.sendMessage(plugin.pre + ChatColor.RED + "Are you sure that you want to hard reset the game? Teams, spawnpoints and settings will be deteleted. The map won't be resetted.");
					p.sendMessage(plugin.pre + ChatColor.GOLD + "Confirm the hard reset by typing /mv hardreset again within the next 15 Seconds.");
					startHardResetTimer(p.getUniqueId());
				}
			} else if(args[0].equalsIgnoreCase("kill")) {
				if(args.length != 2) {
					p.sendMessage(ChatColor.RED + "/mv kill [Player]");
					return true;
				}
				if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
					p.sendMessage(ChatColor.GOLD + args[1] + ChatColor.RED + " is not a registered Player");
					return true;
				}
				// A player held in VaroPlayerStorage is marked dead and then logged out through
				// its timer with a kick message. Any other player is only loaded and marked dead.
				if(VaroPlayerStorage.getAllPlayerNames().contains(args[1].toLowerCase())) {
					VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(args[1]);
					vp.setDead(true);
					vp.getTimer().logout(true, ChatColor.RED + "Ein Admin hat dich mit einem Befehl getötet.\nDu bist damit aus dem Projekt ausgeschieden.");
				} else {
					VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(args[1]);
					vp.setDead(true);
				}
				p.sendMessage(ChatColor.GREEN + "Player killed and therefore banned");
			} else if(args[0].equalsIgnoreCase("revive")) {
				if(args.length != 2) {
					p.sendMessage(ChatColor.RED + "/mv revive [Player]");
					return true;
				}
				if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
					p.sendMessage(ChatColor.GOLD + args[1] + ChatColor.RED + " is not a registered Player");
					return true;
				}
				// Revive always loads the player from registration, whether or not the player is
				// held in VaroPlayerStorage. Only a player that is currently dead is changed.
				VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(args[1]);
				if(!vp.isDead()) {
					p.sendMessage(ChatColor.GOLD + vp.getName() + ChatColor.RED + " is not dead.");
					return true;
				}
				vp.setDead(false);
				p.sendMessage(ChatColor.GREEN + "Player revived and unbanned");
			}
		}
		// Every path returns true, so Bukkit never prints the command's usage text.
		return true;
	}

	
	/**
	 * Adds the UUID and schedules a main-thread task 300 ticks later, which is 15 seconds at the
	 * standard 20 ticks per second, to withdraw it. The command only calls this when the UUID is
	 * absent, so each operator has at most one pending entry.
	 */
	public void startResetTimer(UUID uuid) {
		reset.add(uuid);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				// The entry may already be gone because the reset was confirmed. In that case the
				// task does nothing.
				if(reset.contains(uuid)) {
					reset.remove(uuid);
				}
			}
			
		}, 300L);
	}
	
	/**
	 * Same 300-tick confirmation window as startResetTimer, kept in the hardreset list.
	 */
	public void startHardResetTimer(UUID uuid) {
		hardreset.add(uuid);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				// Removes the entry only if a confirmation has not already consumed it.
				if(hardreset.contains(uuid)) {
					hardreset.remove(uuid);
				}
			}
			
		}, 300L);
	}
	
}
