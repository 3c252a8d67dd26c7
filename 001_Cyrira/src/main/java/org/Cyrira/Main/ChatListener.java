package org.Cyrira.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener{

	Main plugin;

	public ChatListener(Main plugin){
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		// The chat event is cancelled and the message is resent to every online player with the
		// sender's team name in brackets.
		e.setCancelled(true);
		Player p = e.getPlayer();
		String pl = p.getName();
		String msg = e.getMessage();
		String t = plugin.getTeam(pl);
		for(Player a: Bukkit.getOnlinePlayers()){
			a.sendMessage("§8>§b"+pl+"§7[§3"+t+"§7]§f: "+msg);	
		}
	}

}
