/*
 * Handles the /mv and /mrvaro commands for players only; any other sender is ignored. The first
 * argument picks the action. "strike" and "strikes" are checked at any argument count, and the
 * other actions are matched by exact count. Admin actions require mrvaro.admin. Team and strike
 * data go to the "teams" YAML config, spawnpoints go to the "spawnpoints" config, and each change
 * is saved right after it is made. start and abort only toggle plugin.timer.starter.
 */
package org.Cyrira.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor{

	/**
	 * Source of configs, message texts, team lookups, the prefix and the timer flags used by every
	 * action.
	 */
	private Main plugin;
	
	public Commands(Main plugin){
		this.plugin = plugin;
	}



	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player p = null;
		// Non-player senders return true without any reply, because later steps need a Player
		// location and name.
		if(sender instanceof Player){
			p = (Player) sender;
		}else{
			return true;
		}
		if(label.equalsIgnoreCase("mv") || label.equalsIgnoreCase("mrvaro")){
			if(args.length == 0){
				return true;
			}
			// strike and strikes run before the length branches and then fall through to them,
			// where their names match nothing.
			if(args[0].equalsIgnoreCase("strike")){
				if (!p.hasPermission("mrvaro.admin")){
					p.sendMessage(plugin.getMsg("NoPerm"));
					return true;
				}else{
					if(args.length<3){
						p.sendMessage(ChatColor.RED + "/mv strike <player> <reason>");
						return true;
					}
					String player = args[1];
					// The target must appear in plugin.getAll(), so plugin.getTeam(player) below
					// has a team to resolve.
					if(!plugin.getAll().contains(player)){
						p.sendMessage(ChatColor.RED + player + " is not member of a registered team!");
						return true;
					}
					List<String> reason = new ArrayList<String>();
					// Joins args[2..] into one reason. For example,
					// ["strike","Bob","flying","hack"] gives the list [flying, hack], and
					// stripping brackets and commas gives "flying hack". Any comma typed in the
					// reason is removed too.
					for(int c = 2; c <= args.length-1; c++){
						reason.add(c-2, args[c]);
					}
					String r = reason.toString().replace("[","").replace("]","").replace(",","");
					String t = plugin.getTeam(player);
					YamlConfiguration teams = plugin.getConfig("teams");
					// The counter is raised first and read back, so the text lands under strikeN
					// with N the new count, e.g. 2 becomes 3 and the text is stored at strike3.
					// Reversing the two steps would overwrite the previous strike.
					teams.set("teams."+t+".strikes", teams.getInt("teams."+t+".strikes") + 1);
					teams.set("teams."+t+".strike"+teams.getInt("teams."+t+".strikes"), "Strike for "+player+": "+r);
					plugin.saveConfig("teams");
					p.sendMessage(ChatColor.GREEN + "Striked player "+ChatColor.GOLD+args[1]);
				}
			}else if(args[0].equalsIgnoreCase("strikes") || args[0].equalsIgnoreCase("s")){
				String t = plugin.getTeam(p.getName());
				YamlConfiguration teams = plugin.getConfig("teams");
				// A team with no strikes key reports 0 instead of failing on a missing value.
				if(!teams.isSet("teams."+t+".strikes")){
					p.sendMessage(plugin.pre+plugin.getMsg("Strikes1")+0+plugin.getMsg("Strikes2"));
					return true;
				}
				int s = teams.getInt("teams."+t+".strikes");
				if(s == 0){
					p.sendMessage(plugin.pre+plugin.getMsg("Strikes1")+s+plugin.getMsg("Strikes2"));
					return true;
				}
				p.sendMessage(plugin.pre+plugin.getMsg("Strikes1")+s+plugin.getMsg("Strikes2"));
				// Reads strike1 through strikeS, the same keys the strike action writes.
				for(int c = 1; c <= s; c++){
					p.sendMessage(plugin.getMsg("Strikes3"));
					p.sendMessage("§5Strike "+c+":");
					p.sendMessage(ChatColor.BLUE+teams.getString("teams."+t+".strike"+c));
					p.sendMessage(plugin.getMsg("Strikes3"));
				}
			}
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("start")){
					if (!p.hasPermission("mrvaro.admin")){
						p.sendMessage(plugin.getMsg("NoPerm"));
						return true;
					}
					if (plugin.started()){
						p.sendMessage(ChatColor.RED + "Game already started!");
						return true;
					}
							// Only sets flags. The countdown is driven by timer.starter, and
							// plugin.first is raised along with it.
							plugin.timer.starter = true;
							p.sendMessage(ChatColor.GREEN + "You started the countdown! /mv abort to cancel.");
							plugin.first = true;
				}else if(args[0].equalsIgnoreCase("abort")){
					if (!p.hasPermission("mrvaro.admin")){
						p.sendMessage(plugin.getMsg("NoPerm"));
						return true;
					}
					// abort only clears the flag when a countdown is pending.
					if(!plugin.timer.starter){
						p.sendMessage(ChatColor.RED + "The countdown isn't running. /mv start to start.");	
						return true;
					}
					plugin.timer.starter = false;
					p.sendMessage(ChatColor.RED + "You aborted the countdown.");
				}else if(args[0].equalsIgnoreCase("help")){
					if (!p.hasPermission("mrvaro.admin")){
						p.sendMessage(plugin.getMsg("NoPerm"));
						return true;
					}
					// Sends the six message keys Help1 to Help6 in order.
					for(int c = 1; c <= 6; c++){
						p.sendMessage(plugin.getMsg("Help"+c));
					}
					return true;
				}
			}else if (args.length == 2){
				if(args[0].equalsIgnoreCase("spawnpoint") || args[0].equalsIgnoreCase("sp")){
					if (!p.hasPermission("mrvaro.admin")){
						p.sendMessage(plugin.getMsg("NoPerm"));
						return true;
					}
					int id = 0;
					try{
						id = Integer.parseInt(args[1]);
					}catch(NumberFormatException e){
						p.sendMessage(ChatColor.RED+"/mv spawnpoint <id>");
						return true;
					}
					Location loc = p.getLocation();
					int x = loc.getBlockX();
					int y = loc.getBlockY();
					int z = loc.getBlockZ();
					YamlConfiguration spawns = plugin.getConfig("spawnpoints");
					// With no spawns yet, only id 1 is accepted.
					if(!spawns.isSet("spawns") && id != 1){
						p.sendMessage(ChatColor.RED + "The spawn ids have to be set in a continuos order starting from 1 (1, 2, 3, ...)");
						return true;
					}
					// With n spawns, id n+1 adds a new spawn and ids up to n overwrite existing
					// ones. For example, with 3 spawns, ids 4 and 2 pass but 5 is rejected.
					if(spawns.isSet("spawns") && spawns.getConfigurationSection("spawns").getKeys(false).size()+1 != id && id > spawns.getConfigurationSection("spawns").getKeys(false).size()){
						p.sendMessage(ChatColor.RED + "The spawn ids have to be set in a continuos order starting from 1 (1, 2, 3, ...)");
						return true;
					}
					if(!spawns.contains("spawns."+id)){
						p.sendMessage(ChatColor.GOLD+"Sucessfully set spawnpoint "+ChatColor.LIGHT_PURPLE+id+ChatColor.GOLD+" at "+ChatColor.AQUA+"X:"+x+" Y:"+y+" Z:"+z);
					}
					else{
						p.sendMessage(ChatColor.GOLD+"Sucessfully set and overwrote spawnpoint "+ChatColor.LIGHT_PURPLE+id+ChatColor.GOLD+" at "+ChatColor.AQUA+"X:"+x+" Y:"+y+" Z:"+z);
					}
					// Only block coordinates are stored. The world and the facing are not kept.
					spawns.set("spawns."+id+".x", x);
					spawns.set("spawns."+id+".y", y);
					spawns.set("spawns."+id+".z", z);
					plugin.saveConfig("spawnpoints");
				}else if(args[0].equalsIgnoreCase("delteam") || args[0].equalsIgnoreCase ("dt")){
					if (!p.hasPermission("mrvaro.admin")){
						p.sendMessage(plugin.getMsg("NoPerm"));
						return true;
					}
					String team = args[1];
					YamlConfiguration config = plugin.getConfig("teams");
					if(!config.contains("teams."+team)){
						p.sendMessage(ChatColor.RED + "That team doesn't exist!");
						return true;
					}
					// Setting the path to null removes the whole team section, including its
					// strikes.
					config.set("teams."+team, null);
					plugin.saveConfig("teams");
					p.sendMessage(ChatColor.GREEN + "Team " +ChatColor.GOLD+ team +ChatColor.GREEN+ " has been deleted!");
				}
			}else if (args.length==3){

			}else if(args.length==4){
				if(args[0].equalsIgnoreCase("registerteam") || args[0].equalsIgnoreCase("rt")){
					if (!p.hasPermission("mrvaro.admin")){
						p.sendMessage(plugin.getMsg("NoPerm"));
						return true;
					}
					String teamName = args[1];
					String member1 = args[2];
					String member2 = args[3];
					YamlConfiguration config = plugin.getConfig("teams");
					// Duplicate checks run only when a teams section exists. On an empty file any
					// names are accepted.
					if(config.isSet("teams")){
						if(config.getConfigurationSection("teams").getKeys(false).contains(teamName)){
							p.sendMessage(ChatColor.RED + "That team name already exists! /delteam <teamName> to delete teams.");
							return true;
						}
						if(plugin.getAll().contains(member1)){
							p.sendMessage(ChatColor.RED + member1 + " is already in Team "+plugin.getTeam(member1)+"!");
							return true;
						}
						if(plugin.getAll().contains(member2)){
							p.sendMessage(ChatColor.RED + member2 + " is already in Team "+plugin.getTeam(member2)+"!");
							return true;
						}
					}
					config = plugin.getConfig("teams");
					config.set("teams."+teamName+".member1", member1);
					config.set("teams."+teamName+".member2", member2);
					// A new team starts at 0 strikes, which matches what the strikes action
					// expects.
					config.set("teams."+teamName+".strikes", 0);
					plugin.saveConfig("teams");
					p.sendMessage(ChatColor.GREEN + "Team registered");
				}
			}
			return true;
		}
		return true;
	}
}
