/*
 * Keeps player, spawnpoint and team-chest records in the plugin's YAML configs, keyed by player
 * UUID string, spawn number, and lowercase team name plus block position. Each method gets the
 * config from the plugin, reads or changes it, and writes changes back through the plugin's save
 * methods; nothing is cached here, so every query walks the top-level keys again. Team names are
 * matched ignoring case. The alive checks weigh strike counts against the configured limit, summed
 * per team or counted per player depending on a setting, together with each member's dead flag.
 */
package org.Cyrira.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Registration {
MrVaro plugin;

	public Registration(MrVaro instance) {
		this.plugin = instance;
		
	}
	
	//REGISTER PLAYER
	public void registerPlayer(String name, String teamName) throws IOException {		
		
		// Two profile API requests are made, one for the UUID and one for the name, so the stored
		// name is the API's spelling rather than the argument. A new entry starts alive, with zero
		// strikes, idle 0 and last-logout -1; registering the same UUID again overwrites only
		// these six fields, so any stored kills or strike reasons stay.
		YamlConfiguration players = plugin.getPlayerConfig();			
			UUID uuid = UUIDFetcher.getUUID(name);
			String id = uuid.toString();			
			players.set(id+".name", UUIDFetcher.getName(name));
			players.set(id+".team", teamName);			
			players.set(id+".dead", false);			
			players.set(id+".last-logout", -1L);			
			players.set(id+".strikes.amount", 0);			
			players.set(id+".idle", 0);
		plugin.savePlayerConfig(players);		
	}
	
	public void deleteTeammembers(String team) {
		YamlConfiguration players = plugin.getPlayerConfig();			
		for(String uuid : players.getKeys(false)) {
			// Removes the whole UUID section of every member whose team matches ignoring case.
			if(players.getString(uuid+".team").equalsIgnoreCase(team)) players.set(uuid, null);
		}
		plugin.savePlayerConfig(players);
	}
	
	public ArrayList<String> getAllTeams() {
		ArrayList<String> teams = new ArrayList<String>();
		YamlConfiguration players = plugin.getPlayerConfig();	
		if(players.getKeys(false).size()==0) return teams;
		for(String uuid : players.getKeys(false)) {
			
			//If not contains team already, add to array
			if(!teams.contains(players.getString(uuid+".team").toLowerCase())) {
				teams.add(players.getString(uuid+".team").toLowerCase());
			}
			
		}
		return teams;
		
	}
	
	public ArrayList<String> getAllTeamsDisplayNames() {
		ArrayList<String> teams = new ArrayList<String>();
		YamlConfiguration players = plugin.getPlayerConfig();	

		for(String uuid : players.getKeys(false)) {
			
			//If not contains team already, add to array
			if(!teams.contains(players.getString(uuid+".team"))) {
				teams.add(players.getString(uuid+".team"));
			}
			
		}
		return teams;
		
	}
		
	public ArrayList<UUID> getAllUUIDs() {
		ArrayList<UUID> uuids = new ArrayList<UUID>();
		YamlConfiguration players = plugin.getPlayerConfig();	
		for(String uuid : players.getKeys(false)) {
			// Every top-level key must be a UUID string, since UUID.fromString throws
			// IllegalArgumentException on anything else.
			uuids.add(UUID.fromString(uuid));
		}		
		return uuids;
	}
	
	public ArrayList<String> getAllNames() {
		ArrayList<String> names = new ArrayList<String>();
		YamlConfiguration players = plugin.getPlayerConfig();	
		for(UUID uuid : getAllUUIDs()) {
			// Names are lowercased and come in the same order as getAllUUIDs.
			names.add(players.getString(uuid.toString()+".name").toLowerCase());
		}		
		return names;
	}
	
	//REGISTER SPAWNPOINT
	public void registerSpawnpoint(Location loc, int id) {
		
		YamlConfiguration spawns = plugin.getSpawnsConfig();
		
		// Only block coordinates are stored, with no world; for id 3 the keys are "3.x", "3.y" and
		// "3.z".
		spawns.set(id+".x", loc.getBlockX());
		spawns.set(id+".y", loc.getBlockY());
		spawns.set(id+".z", loc.getBlockZ());		
	
		plugin.saveSpawnsConfig();
		
	}
	
	
		 
	//GET SPAWNPOINT
		public Location getSpawnpoint(int id, Player p) {
			YamlConfiguration spawns = plugin.getSpawnsConfig();
			
			String path = String.valueOf(id);
			
			// Returns null when no spawn has this number.
			if(!spawns.isSet(path)) return null;
			
			int x = spawns.getInt(path+".x");
			int y = spawns.getInt(path+".y");
			int z = spawns.getInt(path+".z");
			
			// The world comes from the given player, and the point is moved to the block centre:
			// stored x 10, z -4 gives 10.5, -3.5.
			Location loc = new Location(p.getWorld(), x, y, z).add(0.5, 0, 0.5);
			
			return loc;
			

		}
		
//VAROPLAYER - UUID LOAD
		public VaroPlayer loadVaroPlayer(UUID uuid) {
			
			YamlConfiguration players = plugin.getPlayerConfig();
			
			String id = uuid.toString();			
			String name = players.getString(id+".name");
			String team = players.getString(id+".team");
			// Missing fields read as 0 or false.
			long lastlogout = players.getLong(id+".last-logout");
			boolean dead = players.getBoolean(id+".dead");
			int strikes =  players.getInt(id+".strikes.amount");
			
			List<String> strikereasons = new ArrayList<>();
			
			// Strike reasons and kills are optional, and an empty list is passed when they are
			// absent.
			if(players.isSet(id+".strikes.reasons")) {
				strikereasons = players.getStringList(id+".strikes.reasons");
			}
			
			int idle = players.getInt(id+".idle");
			
			List<String> kills = new ArrayList<>();
			
			if(players.isSet(id+".kills")) {
				kills = players.getStringList(id+".kills");
			}
			
			VaroPlayer vp = new VaroPlayer(plugin, uuid, name, dead, team, strikes, strikereasons, idle, lastlogout, kills);
			
			return vp;
			
			
		}	
		
		public VaroPlayer loadVaroPlayer(Player p) {
			return loadVaroPlayer(p.getUniqueId());
		}
		
		//VAROPLAYER - NAME LOAD
		public VaroPlayer loadVaroPlayer(String name) {
			
			YamlConfiguration players = plugin.getPlayerConfig();
			
			for(String id : players.getKeys(false)) {
				// The first stored name that matches ignoring case wins; null when none matches.
				if(players.getString(id+".name").equalsIgnoreCase(name)) {
					return loadVaroPlayer(UUID.fromString(id));
				}
			}
			
			return null;
		
			
			
		}	
		
		 public int getTeamStrikes(String team) {
			int strikes = 0;
			
			YamlConfiguration players = plugin.getPlayerConfig();
			
			// Sums the strikes of every member, so a team with no members gives 0.
			for(UUID uuid : plugin.getRegistration().getAllUUIDs()) {
				String id = uuid.toString();
				
				if(players.getString(id+".team").equalsIgnoreCase(team)) strikes+=(players.getInt(id+".strikes.amount"));
			}
			
			return strikes;
		}
		
		//REGISTER TEAMCHEST
		public void registerTeamChest(VaroPlayer vp, org.bukkit.block.Block chest) {
			
			YamlConfiguration chests = plugin.getChestsConfig();
			
			String team = vp.getTeam().toLowerCase();
			// The id joins world and coordinates, e.g. world "world" at 5, 64, -2 gives
			// "world-5-64--2", and it is filed under the lowercased team.
			String id = chest.getWorld().getName()+"-"+chest.getX()+"-"+chest.getY()+"-"+chest.getZ();
			chests.set(team+"."+id+".world", chest.getWorld().getName());
			chests.set(team+"."+id+".x", chest.getX());
			chests.set(team+"."+id+".y", chest.getY());
			chests.set(team+"."+id+".z", chest.getZ());
			
			plugin.saveChestsConfig(chests);
			
			
		}
		
		//UNREGISTER TEAMCHEST
		public void unregisterTeamChest(org.bukkit.block.Block chest) {
			// The owning team is found by matching the block's location against the stored chests.
			String team = getChestOwner(chest.getLocation());
			YamlConfiguration chests = plugin.getChestsConfig();
			
			String id = chest.getWorld().getName()+"-"+chest.getX()+"-"+chest.getY()+"-"+chest.getZ();
			chests.set(team+"."+id, null);
			plugin.saveChestsConfig(chests);
		}
		
		
		
		//GET TEAMCHESTS
		public HashMap<String, ArrayList<Location>> getAllTeamChests() {
			// Every current team is seeded with an empty list, so teams without chests still
			// appear as keys.
			HashMap<String, ArrayList<Location>> tc = new HashMap<String, ArrayList<Location>>();
			for(String t : plugin.getRegistration().getAllTeams()) {
				tc.put(t, new ArrayList<Location>());
			}
			
			YamlConfiguration chests = plugin.getChestsConfig();
			
			for(String team : chests.getKeys(false)) {
				for(String chest : chests.getConfigurationSection(team).getKeys(false)) {
					String w = chests.getString(team+"."+chest+".world");
					int x = chests.getInt(team+"."+chest+".x");
					int y = chests.getInt(team+"."+chest+".y");
					int z = chests.getInt(team+"."+chest+".z");
					
					// A team deleted since its chests were placed gets its own list too; with no
					// members it counts as not alive, so its chests are open to everyone.
					if(!tc.containsKey(team.toLowerCase())) tc.put(team.toLowerCase(), new ArrayList<Location>());
					// Locations are built with integer coordinates and default yaw and pitch, so
					// they equal a block's own location, which getChestOwner relies on.
					tc.get(team.toLowerCase()).add(new Location(Bukkit.getServer().getWorld(w), x, y, z));
				}
			}
			
			return tc;
			
		}
		
		public String getChestOwner(Location chest) {
			for(String team : getAllTeamChests().keySet()) {
				// The whole map is rebuilt on each call; the first team whose list holds the
				// location is returned, or null.
				if(getAllTeamChests().get(team).contains(chest)) return team;
			}
			
			return null;
		}
		
		
		public boolean isTeamAlive(String team) {
			YamlConfiguration players = plugin.getPlayerConfig();			
			// With team strikes the team is out once the summed strikes reach the limit, e.g.
			// limit 3 with members at 1 and 2 strikes gives 3 and returns false.
			if (plugin.getSettings().isTeamstrikes()) {
				int strikes = 0;
				for(String uuid : players.getKeys(false)) {
					if (players.getString(uuid+".team").equalsIgnoreCase(team)) strikes+=players.getInt(uuid+".strikes.amount");
				}
				if (strikes >= plugin.getSettings().getStrikes()) return false;
			} else {
				// Per-player strikes put the team out only when every member is at or over the
				// limit; one member under it keeps the team in.
				boolean out = true;
				for(String uuid : players.getKeys(false)) {
					if (players.getString(uuid + ".team").equalsIgnoreCase(team)) {
						if (players.getInt(uuid + ".strikes.amount") < plugin.getSettings().getStrikes()) {
							out = false;
							break;
						}
					}
				}
				if (out) return false;
			}

			// The team also needs at least one member not flagged dead, so a name with no members
			// always returns false.
			boolean alldead = true;
			for(String uuid : players.getKeys(false)) {
				if (players.getString(uuid+".team").equalsIgnoreCase(team)) {
					if (!players.getBoolean(uuid+".dead")) {
						alldead = false;
						break;
					}
				}
			}

			if (alldead) return false;
			return true;	
		}
		
		public boolean isPlayerAlive(String uuid) {
			YamlConfiguration players = plugin.getPlayerConfig();
			
			if (!isTeamAlive(players.getString(uuid + ".team"))) return false;
			if (players.getBoolean(uuid + ".dead")) return false;
			// In per-player mode the player's own strikes must be under the limit; in team mode
			// the team check above already covers strikes.
			if (!plugin.getSettings().isTeamstrikes()) if (plugin.getSettings().getStrikes()<=players.getInt(uuid+".strikes.amount")) return false;
			
			return true;
		}
		
		public boolean isPlayerAliveByName(String name) {
			YamlConfiguration players = plugin.getPlayerConfig();
			
			for (String s : players.getKeys(false)) {
				// The first stored name that matches ignoring case decides, and unknown names
				// return false.
				if (players.getString(s + ".name").equalsIgnoreCase(name)) return isPlayerAlive(s);
			}			
			return false;
		}
		
		
		public ArrayList<String> getTeammemberNames(String team) {
			ArrayList<String> names = new ArrayList<String>();
			
			YamlConfiguration players = plugin.getPlayerConfig();
			for(String uuid : players.getKeys(false)) {
				String name = players.getString(uuid+".name");
				String t = players.getString(uuid+".team");
				
				// Names are added as stored, not lowercased.
				if(t.equalsIgnoreCase(team)) names.add(name);
			}
			
			return names;
		}

	public ArrayList<String> getTeammemberUUIDs(String team) {
		ArrayList<String> uuids = new ArrayList<String>();

		YamlConfiguration players = plugin.getPlayerConfig();
		for(String uuid : players.getKeys(false)) {
			String t = players.getString(uuid+".team");

			if(t.equalsIgnoreCase(team)) uuids.add(uuid);
		}

		return uuids;
	}
	
	
	public ArrayList<String> getRemainingTeams() {
		ArrayList<String> remaining = new ArrayList<String>();
		// Stored spellings are kept in the result, and each distinct spelling is checked on its
		// own.
		for(String team : getAllTeamsDisplayNames()) {
			if(isTeamAlive(team)) remaining.add(team);
		}
		return remaining;
	}
		
	
}
