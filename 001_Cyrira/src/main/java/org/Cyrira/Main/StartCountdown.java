/*
 * Broadcasts a start countdown once a second from construction, then announces the start, stops
 * its repeating task and calls the plugin's startGame. Calling cancelTask with true stops it early
 * and tells online players.
 */
package org.Cyrira.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class StartCountdown {
	private int id;	
	MrVaro plugin;
	
	public StartCountdown(MrVaro instance) {
		this.plugin = instance;
		timer();
		}
	
	
	public void timer(){
		id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
			
			// Messages show 30 down to 1; the run at 0 is silent, drops time to -1 and starts the
			// game, 30 seconds after the first run.
			int time = 30;
			
			public void run(){
				if(time!=0) Bukkit.broadcastMessage(plugin.pre+ChatColor.DARK_GREEN+"Das Varo beginnt in "+ChatColor.GOLD+time+" Sekunden");
				time--;
				if(time==-1) {
					Bukkit.broadcastMessage(plugin.pre+ChatColor.GREEN+""+ChatColor.BOLD+"Das Varo beginnt!"+ChatColor.RED+" Ab jetzt auf Leben und Tod!");
					cancelTask(false);
					plugin.startGame();				
					
				}
				
				
			}		
			
		} , 0L, 20L);
	}
	
	public void cancelTask(boolean aborted){
	    Bukkit.getScheduler().cancelTask(id);
	    if(aborted) {
	    for(Player p : Bukkit.getServer().getOnlinePlayers()) {
	    	p.sendMessage(plugin.pre+ChatColor.RED+"Der Countdown wurde abgebrochen.");
	    }
	    }
	    }
}
