/*
 * Guards chests owned by a team that is still alive, with ownership kept in the plugin's
 * registration and looked up by location. Placing a chest registers it to the placer's team.
 * Players of other teams cannot break it, right-click it, put a hopper under it or join it into a
 * double chest. allowChestOpen is the shared check for player actions, while isChestProtected
 * serves explosions, where no player acts.
 */
package org.Cyrira.Listeners;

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
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestListener implements Listener{
	
	MrVaro plugin;
	
	public ChestListener(MrVaro plugin) {
		this.plugin = plugin;
		// The listener registers itself here, so constructing it is the whole setup, and a second
		// instance would receive every event again.
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Permits by default: unowned chests, chests of dead teams and openers missing from
	 * VaroPlayerStorage, such as admins without a team, all pass. Only a stored player whose team
	 * differs, ignoring case, is refused and told the owner's team.
	 */
	public boolean allowChestOpen(Location chest, Player opener) {
		
		String owner = plugin.getRegistration().getChestOwner(chest);
		
		if(owner == null) return true;
		
		if(!plugin.getRegistration().isTeamAlive(owner)) return true;
		
		if(!VaroPlayerStorage.getAllUUIDs().contains(opener.getUniqueId())) return true;
		
		VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(opener);
		
		if(!plugin.getRegistration().getChestOwner(chest).equalsIgnoreCase(vp.getTeam())) {
			opener.sendMessage(plugin.pre + ChatColor.RED + "Diese Kiste gehört Team " + ChatColor.DARK_AQUA + owner
					+ ChatColor.RED + "!");

			return false;
		}
		
		return true;
	}
	
	/**
	 * Ignores who acts: a chest counts as protected only while its owning team is alive.
	 */
	public boolean isChestProtected(Location chest) {
		
		String owner = plugin.getRegistration().getChestOwner(chest);
		
		if(owner == null) return false;
		
		if(plugin.getRegistration().isTeamAlive(owner)) return true;
		
		return false;
	}
	
	// Runs after the other place handlers, so a chest that one of them stopped gets no owner.
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onChestPlace(BlockPlaceEvent e) {
		
		Block b = e.getBlockPlaced();
		
		if(!b.getType().equals(Material.CHEST)) return;
		
		Player p = e.getPlayer();

		if(!VaroPlayerStorage.getAllUUIDs().contains(p.getUniqueId())) return;
		
		VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);
		
		// A chest beside another team's chest would join it to a double chest, so placing one
		// counts as opening that chest.
		for(BlockFace face : new BlockFace[] {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST}) {
			if(b.getRelative(face).getType().equals(Material.CHEST) && !allowChestOpen(b.getRelative(face).getLocation(), p)) {
				e.setCancelled(true);
				return;
			}
		}
		
		// Registration comes after the neighbour check, so a placement cancelled there leaves no
		// owner entry.
		plugin.getRegistration().registerTeamChest(vp, b);
	}
	
	@EventHandler
	public void onChestBreak(BlockBreakEvent e) {
		
		Block b = e.getBlock();
		
		if(!b.getType().equals(Material.CHEST)) return;
		
		Location chest = b.getLocation();
		
		if(!allowChestOpen(chest, e.getPlayer())) {
			e.setCancelled(true);
			return;
		}
		
		// Unowned chests have nothing to remove; an allowed break of an owned chest by the owner's
		// team, or of a dead team's chest, drops its entry.
		if(plugin.getRegistration().getChestOwner(chest) == null) return;
		
		plugin.getRegistration().unregisterTeamChest(b);
	}
	
	@EventHandler
	public void onChestOpen(PlayerInteractEvent e) {
		
		if(!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
		
		Block b = e.getClickedBlock();
		
		if(!b.getType().equals(Material.CHEST)) return;
		
		Location chest = b.getLocation();
		
		if(!allowChestOpen(chest, e.getPlayer())) e.setCancelled(true);
		
	}
	
	@EventHandler
	public void onHopperPlace(BlockPlaceEvent e) {
		
		Block b = e.getBlockPlaced();
		
		if(!b.getType().equals(Material.HOPPER)) return;

		// Only a hopper directly below a chest draws items from it, so only that placement is
		// checked.
		if(!b.getRelative(BlockFace.UP).getType().equals(Material.CHEST)) return;
		
		Location chest = b.getRelative(BlockFace.UP).getLocation();
		
		if(!allowChestOpen(chest, e.getPlayer())) e.setCancelled(true);
		
	}
	
	@EventHandler
	public void onChestExplode(BlockExplodeEvent e) {
		
		// The blast spares the protected chests among the blocks it would destroy.
		e.blockList().removeIf(c -> c.getType().equals(Material.CHEST) && isChestProtected(c.getLocation()));
		
		// This is the exploding block itself, so a protected chest that explodes cancels the whole
		// blast.
		Block b = e.getBlock();
		
		if(!b.getType().equals(Material.CHEST)) return;

		if(isChestProtected(b.getLocation())) e.setCancelled(true);
		
	}
	
}
