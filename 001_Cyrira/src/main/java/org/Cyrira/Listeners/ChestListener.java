/*
 * Guards team-owned chests. When a registered player places a chest, it is recorded for their
 * team, and breaking an owned chest removes that record. allowChestOpen is the single permission
 * test for opening or breaking a chest, placing a chest beside one, and placing a hopper under
 * one. Ownership counts only while the owning team is alive, and protected chests are also taken
 * out of explosions.
 */
package org.Cyrira.Listeners;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.Cyrira.Main.MrVaro;
import org.Cyrira.Main.VaroPlayer;
import org.Cyrira.Main.VaroPlayerStorage;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestListener implements Listener {

	MrVaro plugin;

	public ChestListener(MrVaro plugin) {
		this.plugin = plugin;
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Refuses only when the chest has an owner, that team is alive, the opener is a registered
	 * player, and their team differs, compared ignoring case. The refused player gets a message;
	 * every other case allows.
	 */
	public boolean allowChestOpen(Location chest, Player opener) {
		String owner = plugin.getRegistration().getChestOwner(chest);
		if(owner==null) return true;
		
		if(!plugin.getRegistration().isTeamAlive(owner)) return true;
		
		if(!VaroPlayerStorage.getAllUUIDs().contains(opener.getUniqueId())) return true;
		VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(opener);
		if(!plugin.getRegistration().getChestOwner(chest).equalsIgnoreCase(vp.getTeam())) {
			opener.sendMessage(plugin.pre+ChatColor.RED+"Diese Kiste gehört Team "+ChatColor.DARK_AQUA+owner+ChatColor.RED+"!");
			return false;
		}
		return true;
	}

	/**
	 * Unlike allowChestOpen, this ignores who acts: an owned chest of a living team is protected
	 * from everyone.
	 */
	public boolean isChestProtected(Location chest) {
		String owner = plugin.getRegistration().getChestOwner(chest);
		if(owner==null) return false;
		
		if(plugin.getRegistration().isTeamAlive(owner)) return true;
		return false;
	}

	// Runs after the other place handlers, so a chest that one of them stopped, such as the spawn
	// protection, gets no owner.
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onChestPlace(BlockPlaceEvent e) {
		Block b = e.getBlockPlaced();
		if(!b.getType().equals(Material.CHEST)) return;
		
		Player p = e.getPlayer();
		// Chests placed by unregistered players stay ownerless, which leaves them open to all.
		if(!VaroPlayerStorage.getAllUUIDs().contains(p.getUniqueId())) return;
		
		VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);
		
		// A chest beside another team's chest would join it to a double chest, so placing one
		// needs the same permission as opening that chest.
		for(BlockFace face : new BlockFace[] {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST}) {
			if(b.getRelative(face).getType().equals(Material.CHEST) && !allowChestOpen(b.getRelative(face).getLocation(), p)) {
				e.setCancelled(true);
				return;
			}
		}
		
		plugin.getRegistration().registerTeamChest(vp, b);
		p.sendMessage(plugin.pre+ChatColor.GREEN+"Teamkiste erstellt");
	}

	@EventHandler
	public void onChestBreak(BlockBreakEvent e) {
		Block b = e.getBlock();
		if(!b.getType().equals(Material.CHEST)) return;

		Location chest = b.getLocation();
		// The permission test runs before unregistering, so a refused break keeps the chest's
		// record.
		if(!allowChestOpen(chest, e.getPlayer())) {
			e.setCancelled(true);
			return;
		}
		
		if(plugin.getRegistration().getChestOwner(chest)==null) return;
		
		plugin.getRegistration().unregisterTeamChest(b);

	}

	@EventHandler
	public void onChestOpen(PlayerInteractEvent e) {
		if(!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
		Block b = e.getClickedBlock();
		if(!b.getType().equals(Material.CHEST)) return;
		
		Location chest = b.getLocation();
		
		if(!allowChestOpen(chest,e.getPlayer())) e.setCancelled(true);
	}
	
	@EventHandler
	public void onHopperPlace(BlockPlaceEvent e) {
		Block b = e.getBlockPlaced();
		if(!b.getType().equals(Material.HOPPER)) return;
		
		// A hopper pulls items from the container above it, so placing one under a chest is
		// treated like opening that chest.
		if(!b.getRelative(BlockFace.UP).getType().equals(Material.CHEST)) return;
		
		Location chest = b.getRelative(BlockFace.UP).getLocation();
		
		if(!allowChestOpen(chest, e.getPlayer())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onChestExplode(EntityExplodeEvent e) {
		// Protected chests are collected first and removed afterwards, so blockList is never
		// changed inside the loop that walks it. The chests removed from the list survive the
		// blast.
		ArrayList<Block> protect = new ArrayList<Block>();
		
		for(Block b : e.blockList()) {
			if(b.getType().equals(Material.CHEST)) {
				if(isChestProtected(b.getLocation())) {
					protect.add(b);
				}
			}
		}
		
		for(Block p : protect) {
			e.blockList().remove(p);
		}
		protect.clear();
	}

}
