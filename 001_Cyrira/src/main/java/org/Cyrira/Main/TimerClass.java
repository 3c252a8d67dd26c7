/*
 * Counts down one VaroPlayer's remaining session seconds once a second and ends the session at
 * zero, unless an enemy of another team is within the logout distance, which adds 20 seconds and
 * warns the player. logout saves the player, drops them from VaroPlayerStorage, optionally kicks
 * and stops the task.
 */
package org.Cyrira.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TimerClass {
	MrVaro plugin;
	VaroPlayer vp;
	int id;
	
	public TimerClass(MrVaro instance, VaroPlayer vp) {
		this.plugin = instance;
		this.vp=vp;
		timer();
	}
	
	public void timer() {
		id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			
			public void run() {
				if(vp!=null) {
				vp.setLeft(vp.getLeft()-1);
			
				// Fires when left is exactly 10 under the configured session time, e.g. session
				// time 1800 gives the tip at 1790.
				if(vp.getLeft()==plugin.getSettings().getSessiontime()-10 && vp.getPlayer()!=null) {
					vp.getPlayer().sendMessage(plugin.pre+ChatColor.GREEN+"Tip: "+ChatColor.GOLD+"Schaue dir die verfügbaren Befehle an, indem du "+ChatColor.AQUA+"/mv "+ChatColor.GOLD+"eingibst!");
				}
				
				if(vp.getLeft()==0) {
							if(!isEnemyNear()) {
							logout(true, ChatColor.RED+"Deine Zeit ist vorbei!\nWarte "+ChatColor.GOLD+plugin.getSettings().getWaittime()+ChatColor.RED+" Stunden, bis du wieder spielen darfst.");
						
							} else {
								// After the extra 20 seconds the check runs again, so the session
								// goes on for as long as an enemy stays near.
								vp.setLeft(20);
								vp.getPlayer().sendMessage(plugin.pre+ChatColor.RED+"Deine Session Zeit wurde verlängert, da ein Gegner in deiner Nähe ist! Entferne dich von ihm, um ausgeloggt werden zu können");
							}
					}
				} else {
					// vp is set only in the constructor, so this branch only runs when the timer
					// was built with null, and it stops the task on the first run.
					cancelTask();
				}
			}
			
			
		}, 0L, 20L);
		
	}
	
	/**
	 * Order matters: the logout time and nocontact count are set before save, and the player
	 * leaves storage before the kick, whose quit would otherwise end the session a second time at
	 * the relog limit, and before this timer is cancelled. Idle sessions raise nocontact by one,
	 * and active ones reset it to 0.
	 */
	public void logout(boolean kick, String kickMessage) {
		  Player p = Bukkit.getServer().getPlayer(vp.getUuid());
		  
		  vp.setLastlogout(System.currentTimeMillis());		
		  if(vp.getIdle()) vp.setNocontact(vp.getNocontact()+1);
		  else vp.setNocontact(0);
		  
		  vp.save(false);
		  
		  VaroPlayerStorage.removePlayer(vp.getUuid());
		  
		  if(kick && p!=null) {
			   p.kickPlayer(kickMessage);				  
			  }
		  
		  Bukkit.getScheduler().cancelTask(id);
		  
		  if(kick) plugin.log("Server: Player "+vp.getName()+" has been logged out and kicked");
		  else  plugin.log("Server: Player "+vp.getName()+" has been logged out");
		  
	}
	
	public void cancelTask() {
		Bukkit.getScheduler().cancelTask(id);
	}
	
	public boolean isEnemyNear(){
		if(vp.getPlayer()==null) return false;
		if(!vp.getPlayer().isOnline()) return false;
		
		for(VaroPlayer vpn : VaroPlayerStorage.getAllVaroPlayers()) {
			if(vpn.getPlayer()==null) continue;
			if(!vpn.getPlayer().isOnline()) continue;
			// Teammates are skipped by exact, case-sensitive team equality, and players in other
			// worlds are skipped because distance needs both in one world.
			if(vpn.getTeam().equals(vp.getTeam())) continue;
			if(!vp.getPlayer().getWorld().equals(vpn.getPlayer().getWorld())) continue;
			// Strictly less than: with a logout distance of 10, an enemy exactly 10 blocks away
			// does not extend the session.
			if(vpn.getPlayer().getLocation().distance(vp.getPlayer().getLocation()) < plugin.getSettings().getLogoutdistance()) {
				plugin.log("Server: Session of player "+vp.getPlayer().getName()+" has been extended because of nearby enemy "+vpn.getPlayer().getName());
				return true; 				
			}
		}
		return false;
	}
}
