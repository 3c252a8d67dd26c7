package org.Cyrira.Listeners;

import org.Cyrira.Main.MrVaro;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener{

	MrVaro plugin;

	public ChatListener(MrVaro plugin){
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		// The chat event is cancelled and the message is resent to every online player with the
		// sender's team name in brackets. A teamless admin shows an empty team.
		e.setCancelled(true);
		Player p = e.getPlayer();
		String pl = p.getName();
		String msg = e.getMessage();
		String t = plugin.getRegistration().loadVaroPlayer(p).getTeam();
		if(t==null) t = "";
		for(Player a: Bukkit.getOnlinePlayers()){
			a.sendMessage("§8>§b"+pl+"§7[§3"+t+"§7]§f: "+msg);	
		}
		if(plugin.getSettings().isChatlog()) plugin.log("CHAT: "+pl+": "+msg);
	}

}
