/*
 * Handles the /mv chat command for players: it checks the sender type, the label and the server's
 * online mode, then a chain of tests on the first argument picks one subcommand. The help listing
 * and the strikes, kills and teams views are open to any player, while everything after the
 * permission gate needs op or mrvaro.admin. Subcommands read and change players, teams and
 * spawnpoints through the plugin's registration object, its spawns config and VaroPlayerStorage.
 * The countdown field and the two confirmation lists keep state between calls, and most successful
 * branches end by passing the arguments to logCommand.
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
 * Fields belong to the instance, so the countdown reference and the pending confirmations are
 * shared by all players whose commands reach this executor.
 */
public class Commands implements CommandExecutor {
	
	/**
	 * Gives access to registration, settings, the spawns config, the chat prefix and the log used
	 * throughout the subcommands.
	 */
	MrVaro plugin;
	
	/**
	 * Set by /mv start and cleared only by /mv abort; while it is non-null a second start is
	 * refused.
	 */
	StartCountdown sc;
	
	public Commands (MrVaro plugin) {
		this.plugin = plugin;
	}
	
	// players waiting to confirm a reset / hard reset. the command has to be executed a second time within 15 seconds to confirm
	ArrayList<UUID> reset = new ArrayList<UUID>();
	ArrayList<UUID> hardreset = new ArrayList<UUID>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders only get a printed line, because every subcommand uses a Player for
		// name, UUID, location or permission checks.
		if(!(sender instanceof Player)) {
			System.out.println("This is not a console command");
			return true;
		}
		
		Player p = (Player)sender;
		
		// Other labels still return true, so Bukkit prints no usage message for them.
		if(!(label.equalsIgnoreCase("mv"))) return true;
		
		// Team registration compares account UUIDs obtained through UUIDFetcher, so the whole
		// command refuses to run on an offline-mode server.
		if(!Bukkit.getServer().getOnlineMode()) {
			p.sendMessage(ChatColor.RED + "This Server is not in online-mode! The plugin only supports online-mode Servers");
			return true;
		}
		
		// Help command for the plugin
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
			
			// Players without admin rights see only the public part and return here, so only full
			// help views reach logCommand.
			if(!(p.isOp() || p.hasPermission("mrvaro.admin"))) return true;
			
			p.sendMessage(line3);
			p.sendMessage(" ");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv rt [TeamName] [Spieler...] " + ChatColor.GOLD + "- registriert ein Team mit den angegeben Mitgliedern");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv dt [TeamName] " + ChatColor.GOLD + "- löscht ein Team");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv sp [SpawnpunktID] " + ChatColor.GOLD + "- registriert einen Spawnpunkt.\n                                               "
					+ "Es muss für jeden registrierten Spieler einen Spawnpunkt geben!");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv start " + ChatColor.GOLD + "- startet den Countdown");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv abort " + ChatColor.GOLD + "- bricht den Countdown ab");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv strike [Spieler] [Grund] " + ChatColor.GOLD + "- gibt einem Spieler einen Strike");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv unstrike [Spieler] [StrikeID] " + ChatColor.GOLD + "- entfernt einen Strike.\n                                                               "
					+ "Die StrikeID ist bei /mv strikes [Spieler] zu sehen");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv reload " + ChatColor.GOLD + "- lädt die Einstellungen neu");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv reset " + ChatColor.GOLD + "- beendet das Spiel. Behält jedoch Teams und Spawnpunkte");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv hardreset " + ChatColor.GOLD + "- löscht alle Einstellungen und beendet das Spiel");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv kill [Spieler] " + ChatColor.GOLD + "- tötet einen Spieler und schließt ihn damit aus");
			p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.AQUA + "/mv revive [Spieler] " + ChatColor.GOLD + "- belebt einen Spieler wieder und bringt ihn zurück ins Spiel");
			p.sendMessage(" ");
			p.sendMessage(line2);
			
			// command handling complete
			logCommand(args, p);
			
			return true;
		}
		
		/**
		 * strikes <player>
		 * Permission: No
		 * shows the strikes of a player
		 */
		if(args[0].equalsIgnoreCase("strikes")) {
			String player;
			
			// With no name argument the sender's own name is used, and the registration check
			// below is skipped.
			if(args.length == 1) {
				player = p.getName();
			} else {
				player = args[1];
				// Registered names are held in lowercase, so the lookup ignores the case the
				// player typed.
				if(!plugin.getRegistration().getAllNames().contains(player.toLowerCase())) {
					p.sendMessage(plugin.pre + ChatColor.GOLD + args[1] + ChatColor.RED + " ist kein registrierter Spieler");
					return true;
				}
			}
			
			String line = ChatColor.DARK_AQUA + "-----------------------------------------------";
			
			VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(player);
			List<String> reasons = vp.getStrikereasons();
			String s;
			
			// Only exactly one strike takes the singular; zero and higher counts use the plural.
			if(vp.getStrikes() == 1) {
				s = " Strike";
			} else {
				s = " Strikes";
			}
			
			// Numbering starts at 1 so that the number shown is the StrikeID that /mv unstrike
			// accepts, which removes the reason at index id - 1.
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
			
			logCommand(args, p);
			
			return true;
		}
		
		/**
		 * kills <player>
		 * Permission: No
		 * shows the kills of a player
		 */
		if(args[0].equalsIgnoreCase("kills")) {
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
			
			// The count here is the size of the kill list itself, unlike strikes, which have a
			// separate stored counter.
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
				// Each kill entry holds two parts joined by '%', shown as the bracketed second
				// part followed by the first, e.g. "Steve%Red" is displayed as "[Red] Steve".
				p.sendMessage(ChatColor.GRAY + "    > " + ChatColor.DARK_RED + "Kill " + c + ChatColor.GRAY + ": " + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + kill.split("%")[1] + ChatColor.GRAY + "] " + ChatColor.AQUA + kill.split("%")[0]);
				c++;
			}
			
			p.sendMessage(" ");
			p.sendMessage(line);
			
			logCommand(args, p);
			
			return true;
		}
		
		/**
		 * teams [page]
		 * Permission: No
		 * shows a list of all teams
		 */
		if(args[0].equalsIgnoreCase("teams")) {
			int page = 1;
			// A page number is read only when exactly one extra argument is given; any other count
			// falls back to page 1, and a non-number prints the usage line.
			if(args.length == 2) {
				try {
					page = Integer.parseInt(args[1]);
				} catch(NumberFormatException e) {
					p.sendMessage(plugin.pre + ChatColor.RED + "/mv teams <Seite>");
					return true;
				}
			}
			
			int entries = plugin.getRegistration().getAllTeams().size();
			
			if(entries == 0) {
				p.sendMessage(plugin.pre + ChatColor.RED + "Es sind keine Teams registriert");
				return true;
			}
			
			// Pages hold five teams each, so this is a ceiling division: 10 teams give 2 pages, 12
			// teams give 12/5 + 1 = 3 pages.
			int sites = 0;
			
			if(entries%5 == 0) {
				sites = entries/5;
			} else {
				sites = entries/5+1;
			}
			
			// Pages outside 1..sites fall to the else branch and report that the page does not
			// exist.
			if(!(page > sites || page < 1)) {
				String line = ChatColor.DARK_AQUA + "----------------**" + ChatColor.GOLD + "Seite " + ChatColor.GREEN + "%is% " + ChatColor.GOLD + "von " + ChatColor.DARK_GREEN + "%max%" + ChatColor.DARK_AQUA + "**-----------------";
				String line2 = ChatColor.DARK_AQUA + "-----------------------------------------------";
				
				p.sendMessage(line.replace("%is%", String.valueOf(page)).replace("%max%", String.valueOf(sites)));
				p.sendMessage(" ");
				p.sendMessage(ChatColor.GREEN + "    Grün = Am Leben" + ChatColor.GRAY + " -" + ChatColor.RED + " Rot = Tot/Gebannt");
				p.sendMessage(" ");
				
				// For page 3 with 12 teams, firstentry is 10 and lastentry 14, which the clamp
				// below lowers to 11, so two teams are shown.
				int firstentry = (page - 1) * 5;
				int lastentry = firstentry + 4;
				
				if(plugin.getRegistration().getAllTeams().size()-1 < lastentry) {
					lastentry = plugin.getRegistration().getAllTeams().size()-1;
				}
				
				for(; firstentry <= lastentry; firstentry++) {
					// Positions are counted from getAllTeams but read from
					// getAllTeamsDisplayNames, so this relies on both lists having the same length
					// and order.
					String team = plugin.getRegistration().getAllTeamsDisplayNames().get(firstentry);
					StringBuilder sb = new StringBuilder();
					
					sb.append(ChatColor.AQUA + "    " + team + ChatColor.GRAY + ": ");
					
					for(String teammember : plugin.getRegistration().getTeammemberNames(team)) {
						ChatColor status;
						// Member colour marks status for the legend printed above: green when
						// registration reports the player alive, red otherwise.
						if(plugin.getRegistration().isPlayerAliveByName(teammember)) {
							status = ChatColor.GREEN;
						} else {
							status = ChatColor.RED;
						}
						sb.append(status + teammember + ChatColor.GRAY + ", ");
					}
					
					// Cuts the last two characters, the ", " appended after the final member.
					p.sendMessage(sb.toString().substring(0, sb.toString().length()-2));
					p.sendMessage(" ");
				}
				
				
				
				p.sendMessage(line2);
				
				logCommand(args, p);
				
				return true;
			} else {
				p.sendMessage(plugin.pre + ChatColor.RED + "Diese Seite existiert nicht");
				return true;
			}
		}
		
		// Every subcommand below this gate needs op or mrvaro.admin; a non-admin who types an
		// unknown subcommand also gets this message.
		if(!(p.isOp() || p.hasPermission("mrvaro.admin"))) {
			p.sendMessage(ChatColor.RED + "You don't have permission to do that!");
			return true;
		}
		
		/**
		 * rt [TeamName] [Player...]
		 * Permission: mrvaro.admin
		 * registers a team with a name
		 */
		if(args[0].equalsIgnoreCase("rt") || args[0].equalsIgnoreCase("registerteam")) {
			// The argument count must equal 2 + team size exactly: the subcommand, the team name
			// and one name per slot. With a team size of 2, "/mv rt Red a b" has 4 arguments; the
			// usage text repeats [PlayerName] once per slot.
			if(args.length != 2 + plugin.getSettings().getTeamsize()) {
				StringBuilder sb = new StringBuilder();
				for(int c = 0; c < plugin.getSettings().getTeamsize(); c++) {
					sb.append("[PlayerName] ");
				}
				String players = sb.toString();
				p.sendMessage(plugin.pre + ChatColor.RED + "/mv rt [TeamName] " + players);
				return true;
			}
			
			// Team can only be added before game started
			if(plugin.getSettings().isStarted()) {
				p.sendMessage(ChatColor.RED + "The game is already running");
				return true;
			}
			
			String teamName = args[1];
			
			// check if teamName is already existing
			if(plugin.getRegistration().getAllTeams().contains(teamName.toLowerCase())) {
				p.sendMessage(plugin.pre + ChatColor.RED + "Team " + ChatColor.DARK_AQUA + teamName + ChatColor.RED + " is already registered! Choose a different name or\n"
						+ "delete the team with /mv dt " + teamName);
				return true;
			}
			ArrayList<String> players = new ArrayList<String>();
			
			// format team members
			for(int c = 2; c <= args.length - 1; c++) {
				players.add(args[c]);
			}
			
			p.sendMessage(plugin.pre + ChatColor.YELLOW + "Validating registration...");
			
			// register each player; on an unknown account, a failed lookup or a player already in a team, remove the team again
			for(String player : players) {
				// Members are registered one by one inside the loop, so any later failure calls
				// deleteTeammembers to undo the members already added under this team name before
				// returning.
				try {
					if(UUIDFetcher.getUUID(player) == null) {
						plugin.getRegistration().deleteTeammembers(teamName);
						p.sendMessage(plugin.pre + ChatColor.AQUA + player + ChatColor.RED + " is not an existing Minecraft account! Team not registered.");
						return true;
					}
					// The UUID is fetched again and compared against all registered UUIDs, so an
					// account already placed in another team stops the whole registration.
					if(!plugin.getRegistration().getAllUUIDs().contains(UUIDFetcher.getUUID(player))) {
						plugin.getRegistration().registerPlayer(player, teamName);
					} else {
						plugin.getRegistration().deleteTeammembers(teamName);
						p.sendMessage(plugin.pre + ChatColor.AQUA + player + ChatColor.RED + " is already registered in another team! Team not registered.");
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
					plugin.getRegistration().deleteTeammembers(teamName);
					p.sendMessage(plugin.pre + ChatColor.AQUA + player + ChatColor.RED + " could not be looked up! Team not registered.");
					return true;
				}
			}
			
			p.sendMessage(plugin.pre + ChatColor.GREEN + "Team registered.");
			
			logCommand(args, p);
			
			return true;
		}
		
		/**
		 * dt [TeamName]
		 * Permission: mrvaro.admin
		 * deletes a team by the team name
		 */
		if(args[0].equalsIgnoreCase("dt") || args[0].equalsIgnoreCase("deleteteam")) {
			// Exactly one argument after the subcommand, the team name, is accepted.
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
			
			// Deleting the team is done by removing its members under the typed name; the
			// existence check above compared that name in lowercase.
			plugin.getRegistration().deleteTeammembers(args[1]);
			
			p.sendMessage(ChatColor.GREEN + "Team deleted");
			
			logCommand(args, p);
			
			return true;
		}
		
		/**
		 * sp [id]
		 * Permission: mrvaro.admin
		 * sets a spawnpoint where the executer is
		 */
		if(args[0].equalsIgnoreCase("sp") || args[0].equalsIgnoreCase("spawnpoint")) {
			if(args.length != 2) {
				p.sendMessage(plugin.pre + ChatColor.RED + "/mv sp [id]");
				return true;
			}
			
			int id = 0;
			
			try {
				id = Integer.parseInt(args[1]);
			} catch(NumberFormatException e) {
				p.sendMessage(plugin.pre + ChatColor.RED + "/mv sp [id]");
				return true;
			}
			
			// IDs start at 1, so zero and negative values are refused before the config is read.
			if(id <= 0) {
				p.sendMessage(ChatColor.RED + "The ID has to be at least 1");
				return true;
			}
			
			YamlConfiguration spawns = plugin.getSpawnsConfig();
			// The allowed range comes from the number of top-level keys in the spawns config: with
			// three keys, IDs 1 to 3 pass, 3 is reported as created and 1 or 2 as overwritten, and
			// 4 is refused until it becomes the next in order.
			int currentid = spawns.getKeys(false).size();
			
			if(id > currentid) {
				p.sendMessage(plugin.pre + ChatColor.RED + "You have to use the spawnpoint IDs in order! (1, 2, 3...)");
				return true;
			}
			
			// The block's location is stored rather than the player's exact position, so the
			// spawnpoint uses block coordinates without the player's facing.
			plugin.getRegistration().registerSpawnpoint(p.getLocation().getBlock().getLocation(), id);
			
			if(id == currentid) {
				p.sendMessage(plugin.pre + ChatColor.GREEN + "Created spawnpoint with ID " + ChatColor.DARK_AQUA + String.valueOf(id));
			} else {
				p.sendMessage(plugin.pre + ChatColor.GREEN + "Successfully overwrote spawnpoint with ID " + ChatColor.DARK_AQUA + String.valueOf(id));
			}
			
			logCommand(args, p);
			
			return true;
		}
		
		
		/**
		 * start
		 * Permission: mrvaro.admin
		 * Starts the countdown which will start the game
		 */
		if(args[0].equalsIgnoreCase("start")) {
			// Creating the StartCountdown is all this branch does to begin the countdown; it runs
			// only when no countdown object is held and the game has not started.
			if(sc == null) {
				if(!plugin.getSettings().isStarted()) {
					sc = new StartCountdown(plugin);
				} else {
					p.sendMessage(ChatColor.RED + "The game is started already");
				}
			} else {
				p.sendMessage(ChatColor.RED + "The countdown is already running. Cancel with /mv abort");
			}
			// The attempt is logged whether or not a countdown was created.
			logCommand(args, p);
		}
		
		/**
		 * abort
		 * Permission: mrvaro.admin
		 * Aborts the StartCountdown
		 */
		else if(args[0].equalsIgnoreCase("abort")) {
			// Cancelling is refused once the game has started; after cancelTask the reference is
			// cleared so /mv start can create a new countdown.
			if(!plugin.getSettings().isStarted()) {
				if(sc != null) {
					sc.cancelTask(true);
					sc = null;
				} else {
					p.sendMessage(ChatColor.RED + "The countdown is not running");
				}
			} else {
				p.sendMessage(ChatColor.RED + "The game is started already");
			}
			logCommand(args, p);
		}
		
		/**
		 * strike [player] [reason]
		 * Permission: mrvaro.admin
		 * Strikes a player for a given reason
		 */
		else if(args[0].equalsIgnoreCase("strike")) {
			// format: /mv strike [Player] [Reason]
			
			if(args.length <= 2) {
				p.sendMessage(ChatColor.RED + "/mv strike [Player] [Reason]");
				return true;
			}
			
			// At least a player and one reason word are required, and the player must be
			// registered (name compared in lowercase).
			if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
				p.sendMessage(ChatColor.RED + args[1] + " is not a registered player");
				return true;
			}
			
			VaroPlayer vp;
			boolean online;
			
			// A player held in VaroPlayerStorage is changed through that live object, while anyone
			// else is loaded from registration; the online flag passed to addStrike tells which of
			// the two cases applies.
			if(!VaroPlayerStorage.getAllPlayerNames().contains(args[1].toLowerCase())) {
				vp = plugin.getRegistration().loadVaroPlayer(args[1]);
				online = false;
			} else {
				vp = VaroPlayerStorage.getVaroPlayer(args[1]);
				online = true;
			}
			
			StringBuilder sb = new StringBuilder();
			
			// All words from index 2 on are joined with a trailing space, e.g. "/mv strike Bob
			// x-ray use" stores the reason "x-ray use ".
			for(int c = 2; c != args.length; c++) {
				sb.append(args[c] + " ");
			}
			
			vp.addStrike(sb.toString(), online);
			
			if(p.isOnline()) {
				p.sendMessage(plugin.pre + ChatColor.GREEN + "Striked player " + vp.getName());
			}
			
			logCommand(args, p);
			
			return true;
		}
		
		/**
		 * unstrike [player] [strikeid]
		 * Permission: mrvaro.admin
		 * Removes a strike ID from a player
		 */
		else if(args[0].equalsIgnoreCase("unstrike")) {
			// Exactly the player and one StrikeID must follow the subcommand.
			if(args.length != 3) {
				p.sendMessage(ChatColor.RED + "/mv unstrike [Player] [StrikeID]");
				p.sendMessage(ChatColor.RED + "You can see String IDs by using /mv strikes [Player]");
				return true;
			}
			
			// correct format:
			// /mv unstrike [Player] [strikeID]
			
			// check if player exists
			if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
				p.sendMessage(ChatColor.GOLD + args[1] + ChatColor.RED + " is not a registered Player");
				return true;
			}
			
			// check if strikeID is a valid number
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
			// As with strike, the stored live object is preferred, and the online flag is later
			// handed to save so the change goes to the matching place.
			if(VaroPlayerStorage.getAllPlayerNames().contains(args[1].toLowerCase())) {
				vp = VaroPlayerStorage.getVaroPlayer(args[1]);
				online = true;
			} else {
				vp = plugin.getRegistration().loadVaroPlayer(args[1]);
			}
			
			// check if strikeID can be fitting to the player
			if(id < 1 || vp.getStrikes() < id) {
				p.sendMessage(ChatColor.RED + "Strike ID " + ChatColor.GOLD + id + ChatColor.RED + " doesn't exist!");
				p.sendMessage(ChatColor.RED + "You can see String IDs by using /mv strikes [Player]");
				return true;
			}
			
			// everything is fine. edit the strikes
			vp.setStrikes(vp.getStrikes() - 1);
			List<String> reasons = vp.getStrikereasons();
			reasons.remove(id-1);
			vp.setStrikereasons(reasons);
			vp.save(online);
			
			p.sendMessage(ChatColor.GREEN + "Removed Strike with ID " + ChatColor.GOLD + id + ChatColor.GREEN + " from player");
			
			logCommand(args, p);
		}
		
		/**
		 * reload
		 * Permission: mrvaro.admin
		 * Reloads the settings file
		 */
		else if(args[0].equalsIgnoreCase("rl") || args[0].equals("reload")) {
			// "rl" matches in any case, while "reload" is compared with equals and matches only in
			// lowercase.
			plugin.loadSettings();
			p.sendMessage(plugin.pre + ChatColor.GREEN + "Config file reloaded");
			logCommand(args, p);
		}
		
		/**
		 * reset
		 * Permission: mrvaro.admin
		 * Resets the game while keeping teams and spawnpoints
		 */
		else if(args[0].equalsIgnoreCase("reset")) {
			// Two-step confirmation: the first call records the sender's UUID for 15 seconds, and
			// a second call inside that window removes it, kicks every online player, the sender
			// included, and then calls plugin.reset.
			if(reset.contains(p.getUniqueId())) {
				reset.remove(p.getUniqueId());
				p.sendMessage(plugin.pre + ChatColor.GREEN + "Reset initialized");
				for(Player pl : Bukkit.getOnlinePlayers()) {
					pl.kickPlayer(ChatColor.RED + "Das Projekt wurde von einem Admin beendet.");
				}
				plugin.reset();
			} else {
				p.sendMessage(plugin.pre + ChatColor.RED + "Are you sure that you want to reset the game? Teams and spawnpoints will be preserved. The map won't be resetted.");
				p.sendMessage(plugin.pre + ChatColor.GOLD + "Confirm the reset by typing /mv reset again within the next 15 Seconds.");
				
				startResetTimer(p.getUniqueId());
			}
			
			// Both the request and the confirmation are logged, the sender's name is read after
			// the kick.
			logCommand(args, p);
		}
		
		/**
		 * hardreset
		 * Permission: mrvaro.admin
		 * Resets everything without keeping settings
		 */
		else if(args[0].equalsIgnoreCase("hardreset")) {
			// Same two-step confirmation as reset, with its own list, so a pending reset does not
			// confirm a hard reset or the reverse.
			if(hardreset.contains(p.getUniqueId())) {
				hardreset.remove(p.getUniqueId());
				p.sendMessage(plugin.pre + ChatColor.GREEN + "Hard reset initialized");
				for(Player pl : Bukkit.getOnlinePlayers()) {
					pl.kickPlayer(ChatColor.RED + "Das Projekt wurde von einem Admin beendet.");
				}
				plugin.hardReset();
			} else {
				p.sendMessage(plugin.pre + ChatColor.RED + "Are you sure that you want to hard reset the game? Teams, spawnpoints and settings will be deteleted. The map won't be resetted.");
				p.sendMessage(plugin.pre + ChatColor.GOLD + "Confirm the hard reset by typing /mv hardreset again within the next 15 Seconds.");
				
				startHardResetTimer(p.getUniqueId());
			}
			
			logCommand(args, p);
		}
		
		/*
		 * kill <player>
		 * Permission: mrvaro.admin
		 * Kills and therefore bans a player
		 */
		else if(args[0].equalsIgnoreCase("kill")) {
			// format: /mv kill <Player>
			
			if(args.length != 2) {
				p.sendMessage(ChatColor.RED + "/mv kill [Player]");
				return true;
			}
			
			// check if player exists
			if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
				p.sendMessage(ChatColor.GOLD + args[1] + ChatColor.RED + " is not a registered Player");
				return true;
			}
			
			// A stored player is marked dead and logged out through their timer with the message,
			// or dropped from storage and kicked when they have no timer. A player who is not
			// stored is only marked dead.
			if(VaroPlayerStorage.getAllPlayerNames().contains(args[1].toLowerCase())) {
				VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(args[1]);
				vp.setDead(true);
				String message = ChatColor.RED + "Ein Admin hat dich mit einem Befehl getötet.\nDu bist damit aus dem Projekt ausgeschieden.";
				// With a timer the logout goes through it with the kill message; without one the
				// player is removed from storage and kicked only if a Player object is present.
				if(vp.getTimer() != null) {
					vp.getTimer().logout(true, message);
				} else {
					VaroPlayerStorage.removePlayer(vp.getUuid());
					if(vp.getPlayer() != null) vp.getPlayer().kickPlayer(message);
				}
			} else {
				VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(args[1]);
				vp.setDead(true);
			}
			
			// The confirmation is sent in every case, after which winGame is called because
			// removing a player may leave one team standing.
			p.sendMessage(ChatColor.GREEN + "Player killed and therefore banned");
			
			// check if someone won the game
			plugin.winGame();
			
			logCommand(args, p);
		}
		
		/*
		 * revive <player>
		 * Permission: mrvaro.admin
		 * Revives and unbans a player
		 */
		else if(args[0].equalsIgnoreCase("revive")) {
			// format: /mv revive <Player>
			
			if(args.length != 2) {
				p.sendMessage(ChatColor.RED + "/mv revive [Player]");
				return true;
			}
			
			// check if player exists
			if(!plugin.getRegistration().getAllNames().contains(args[1].toLowerCase())) {
				p.sendMessage(ChatColor.GOLD + args[1] + ChatColor.RED + " is not a registered Player");
				return true;
			}
			
			// Unlike kill, revive always loads the player from registration and does not touch
			// VaroPlayerStorage.
			VaroPlayer vp = plugin.getRegistration().loadVaroPlayer(args[1]);
			
			// Reviving a player who is not dead is refused, so the dead flag is only cleared when
			// it was set.
			if(!vp.isDead()) {
				p.sendMessage(ChatColor.GOLD + vp.getName() + ChatColor.RED + " is not dead.");
				return true;
			}
			
			vp.setDead(false);
			
			p.sendMessage(ChatColor.GREEN + "Player revived and unbanned");
			
			logCommand(args, p);
		}
		
		/**
		 * build
		 * Permission: mrvaro.admin
		 * shows the current build number of the plugin
		 */
		else if(args[0].equalsIgnoreCase("build")) {
			// Only prints the plugin's build value; it changes no state.
			p.sendMessage(ChatColor.GOLD + "Current Build: " + ChatColor.AQUA + String.valueOf(plugin.build));
			logCommand(args, p);
		}
		
		return true;
	}
	
	/**
	 * Adds the UUID and schedules its removal 300 ticks later, which is 15 seconds at the server's
	 * 20 ticks per second. The task is synchronous, so it runs on the main thread like command
	 * handling and does not touch the list concurrently.
	 */
	public void startResetTimer(final UUID uuid) {
		reset.add(uuid);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				// If the reset was already confirmed, the UUID was removed then and this task does
				// nothing.
				if(reset.contains(uuid)) reset.remove(uuid);
			}
		}, 300L);
	}
	
	/**
	 * Same as startResetTimer, but for the hard reset list; the two lists expire independently.
	 */
	public void startHardResetTimer(final UUID uuid) {
		hardreset.add(uuid);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				// A hard reset confirmed within the window has already removed the UUID, so this
				// check leaves the list unchanged.
				if(hardreset.contains(uuid)) hardreset.remove(uuid);
			}
		}, 300L);
	}
	
	// constructs a string from the command executed and logs it.
	// example: /mv sp 3 -> "sp 3 "
	public void logCommand(String[] args, Player p) {
		StringBuilder sb = new StringBuilder();
		for(String arg : args) {
			sb.append(arg + " ");
		}
		
		// The line names the sender and prefixes the joined arguments with "/mv ", so "/mv sp 3"
		// is logged with the text "/mv sp 3 ".
		plugin.log("COMMAND: " + p.getName() + " issued command > /mv " + sb.toString());
	}
}
