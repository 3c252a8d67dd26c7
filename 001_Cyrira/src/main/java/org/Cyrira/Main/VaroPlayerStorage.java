/*
 * Keeps one map from player UUID to VaroPlayer in a static field, so every caller shares the same
 * entries. Player overloads key by the player's UUID, and name lookups scan every stored entry.
 */
package org.Cyrira.Main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class VaroPlayerStorage {
	
	private static HashMap<UUID, VaroPlayer> players = new HashMap<UUID, VaroPlayer>();
	//---
	public static  void addPlayer(Player p, VaroPlayer varoPlayer) {
		players.put(p.getUniqueId(), varoPlayer);
	}
	public static VaroPlayer getVaroPlayer(Player p) {
		return players.get(p.getUniqueId());
	}
	public static void removePlayer(Player p) {
		players.remove(p.getUniqueId());
	}
	//---
	public static void addPlayer(UUID uuid, VaroPlayer varoPlayer) {
		players.put(uuid, varoPlayer);
	}
	public static VaroPlayer getVaroPlayer(UUID uuid) {
		return players.get(uuid);
	}
	public static void removePlayer(UUID uuid) {
		players.remove(uuid);
	}
	//---
	public static Set<UUID> getAllUUIDs(){
		// Returns the map's live key view, so later adds and removes show through it; removing
		// entries while iterating throws, so callers copy before iterating.
		return players.keySet();
	}
	public static Collection<VaroPlayer> getAllVaroPlayers(){
		return players.values();
	}
	//---
	public static ArrayList<String> getAllPlayerNames(){
		ArrayList<String> names = new ArrayList<String>();
		for(VaroPlayer vp:  players.values()) {
			names.add(vp.getName().toLowerCase());
		}
		return names;
	}
	/**
	 * Linear, case-insensitive scan that returns the first match in map order, or null when no
	 * name matches.
	 */
	public static VaroPlayer getVaroPlayer(String name) {
		for(VaroPlayer vp: getAllVaroPlayers()) {
			if(vp.getName().equalsIgnoreCase(name))
				return vp;
		}
		return null;
	}
	
}
