package org.Cyrira.Listeners;

import org.Cyrira.Main.MrVaro;
import org.Cyrira.Main.TimerClass;
import org.Cyrira.Main.VaroPlayer;
import org.Cyrira.Main.VaroPlayerStorage;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

/**
 * One instance is created per player starting a session. It counts down the spawn-protection
 * seconds, blocking movement, interaction, damage and block changes for that player, then starts
 * their TimerClass.
 */
public class SpawnProtection implements Listener {
	
	//variables to store the enabled protection and the plugin object
	MrVaro plugin;
	/**
	 * cancelTask sets this to null and unregisters this listener, so no handler of it runs again.
	 */
	Player p;
	
	// Error-safety teture for storing the protected player's varoplayer
	VaroPlayer vp;
	
	// This variable stores the time left in seconds until the player starts the varosession
	int left;
	
	// Stores the id of the scheduler task
	int id;
	
	// Constructor
	public SpawnProtection(MrVaro plugin, Player p) {
		//set variables
		this.plugin = plugin;
		this.p = p;
		this.vp = VaroPlayerStorage.getVaroPlayer(p);

		//left time in seconds until started
		left = plugin.getSettings().getSpawnprotection(); 
		
		//register listenr
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
		
		//start the countdown
		startSpawnProtection(p);
	}
	
	// Loop counting down protection time
	public void startSpawnProtection(final Player p) {

		// The task runs immediately and then every 20 ticks. With a protection time of 10, the
		// scoreboard shows 10 down to 0 and the timer starts on the 12th run, about 11 s in.
		id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			
			@Override
			public void run() {
				if(left >= 0) {//more seconds left
					VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);
					if(vp != null) {
						vp.updateScoreboard(left, true);
					} else {
						// If the player has left storage, the countdown stops and the timer is
						// never started.
						cancelTask();
					}				
					left--;
				}else {//varo has begun
					VaroPlayer vp = VaroPlayerStorage.getVaroPlayer(p);
					if(vp != null) {
						// start the varo session for the player
						vp.setTimer(new TimerClass(plugin, vp));
					}
					cancelTask();//end loop
					return;
				}
			}
		}, 0L, 20L);// 20 Ticks = 1 Sekunde
	}
	
	//This method cancels the spawn protection loop
	public void cancelTask() {
		Bukkit.getScheduler().cancelTask(id);
		// Clearing the player and unregistering end the protection in all handlers of this instance.
		p = null;
		HandlerList.unregisterAll(this);
	}
	
	// Cancel listener if player is protected
	@EventHandler
	public void onMove(final PlayerMoveEvent e) {
		// if the moving player was not the one to be protected
		if (!e.getPlayer().equals(p)) {
			return;
		}
		// if the player does not move to another block cancel event
		Location from = e.getFrom();
		Location to = e.getTo();
		// Only block columns are compared. Turning, moving within the block and vertical movement
		// such as falling are allowed.
		double x = Math.floor(from.getX());
		double z = Math.floor(from.getZ());

		if (((Math.floor(to.getX()) == x) && (Math.floor(to.getZ()) == z))) {
			return;
		}
		
		//if the player moves one block away, correct it
		x += .5D;
		z += .5D;
		e.getPlayer().teleport(
				new Location(from.getWorld(), x, from.getY(), z, from
						.getYaw(), from.getPitch()));
	}

	//If the player does stuff like bowspam
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInteract(final PlayerInteractEvent e) {

		// if the interacting player was not the one to be protected
		if (!e.getPlayer().equals(p)) {
			return;
		}
		
		// Every interaction by the protected player is cancelled, including bow draws.
		e.setCancelled(true);
		if (e.getPlayer().getItemInHand().getType().equals(Material.BOW)) {
			ItemStack bow = e.getPlayer().getItemInHand().clone();
			e.getPlayer().setItemInHand(bow);
		}
		
		
		
	}
	
	//cancel damage
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		
		// A protected player cannot deal melee damage either. Only direct player damagers are
		// checked here.
		if(e.getDamager() instanceof Player) {
			//check if nmormal player damages
			Player p = (Player) e.getDamager();
			if(!p.equals(this.p)) {
				return;
			}
			e.setCancelled(true);
		}
		
		if(e.getEntity() instanceof Player) {
			//check if protected
			Player p = (Player) e.getEntity();
			if(!p.equals(this.p)) {
				return;
			}
			e.setCancelled(true);
		}
		
	}
	
	//Cancel damage not from entities
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		
		// This covers damage without an entity source, such as falls or fire, for the protected
		// player.
		if(e.getEntity() instanceof Player) {
			//check if protected
			Player p = (Player) e.getEntity();
			if(!p.equals(this.p)) {
				return;
			}
			e.setCancelled(true);
		}
		
	}

	//If the player tries to place stuff like fire to burn others -> cancel event
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		if(e.getPlayer().equals(p)) {
			e.setCancelled(true);
		}
	}
	
	//Cancel the event if a protected player tries to break a block
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if(e.getPlayer().equals(p)) {
			e.setCancelled(true);
		}
	}

}
