package org.Cyrira.main;

import java.text.SimpleDateFormat;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EventListener implements Listener {
	
	/**
	 * Formats the ban end as day.month.year followed by "um", the time and "Uhr".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy 'um' HH:mm:ss 'Uhr'");

	@EventHandler
	public void onWhipHit(EntityDamageByEntityEvent e) 
	{
		// Ist der Damager ein Projektil?
		if(!(e.getDamager() instanceof Projectile)) { return; }

		// Trifft das Projektil einen Spieler?
		if(!(e.getEntity() instanceof Player)) { return; }
		
		// Casten
		Projectile pr = (Projectile) e.getDamager();
		
		// Ist das Projektil ein Angelhaken?
		if(!pr.getType().equals(EntityType.FISHING_HOOK)) { return; }
		
		// Wurde es von einem Spieler mit der passenden Permission geschossen? 
		Player p = (Player) pr.getShooter();
		if(!p.hasPermission("banrod.use")) { return; }
		
		// Ist die Peitsche des Spielers aktiv?
		if(!BanPeitsche.getInstance().isActive(p)) { return; }
		
		// Hat der zu bannende Spieler die Immunitaetspermission?
		Player banned = (Player) e.getEntity(); 
		// Players with banrod.immune are never banned by the rod.
		if(banned.hasPermission("banrod.immune")) { return; }
		
		// Bildet den Grund des Bans.
		String banreason = BanPeitsche.getInstance().getMessage("ban").replace("%DATE%", sdf.format(BanPeitsche.getInstance().getBanDate())).replace("%BY%", p.getName());
		
		// Bannt den Spieler.
		Bukkit.getBanList(BanList.Type.NAME).addBan(banned.getName(), banreason, BanPeitsche.getInstance().getBanDate(), p.getName());
		
		// The ban is added before the kick, so the kicked player cannot rejoin until the ban date
		// passes.
		banned.kickPlayer(banreason);
		
		// Schreibt eine Nachricht an den Werfer.
		p.sendMessage(BanPeitsche.getInstance().getMessage("prefix") + " " + 
				BanPeitsche.getInstance().getMessage("banned")
				.replace("%PLAYER%", banned.getName())
				.replace("%DATE%", sdf.format(BanPeitsche.getInstance().getBanDate())));
	}
	
}
