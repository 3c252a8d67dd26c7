package org.Cyrira.main;

import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Commands implements CommandExecutor 
{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// Ist der Sender kein Spieler?
		if(!(sender instanceof Player)) 
		{
			// Dann ist es ein Konsolenbefehl und kann nicht ausgefuehrt werden.
			BanPeitsche.getInstance().getLogger().log(Level.INFO, "This is not a console command");
			// Returning true stops Bukkit from printing the command's usage text. Every path here
			// returns true.
			return true;
		}
		
		// Typisieren
		Player p = (Player) sender;
		
		// Hat der Spieler nicht die Permission?
		if(!p.hasPermission("banrod.use")) 
		{
			// Keine Permission
			p.sendMessage(ChatColor.RED + "You don't have permission to do that"); return true;
		}
	
		// Wurde der richtige Command abgefeuert?
		if(!label.equalsIgnoreCase("bp")) { return true; }
		
		// Hat der Spieler nur /bp geschrieben?
		if(args.length == 0) 
		{
			// Hilfenachricht
			p.sendMessage(BanPeitsche.getInstance().getMessage("prefix") + ChatColor.GOLD + " /bp <peitsche|get|on|off>");
		}
		
		// Hat er den Command mit Argument ausgefuehrt?
		if(args.length >= 1) 
		{
			// Will der Spieler eine Bann-Peitsche?
			if(args[0].equalsIgnoreCase("peitsche") || args[0].equalsIgnoreCase("get")) 
			{
				// Eine Bann-Peitsche ist einfach eine Angel mit einer Ueber-Lure-Verzauberung.
				// Erzeugen wir sie also.
				ItemStack rod = new ItemStack(Material.FISHING_ROD, 1);
				
				// Und bearbeiten wir die ItemMeta von ihr, um den Namen richtig zu setzen.
				ItemMeta m = rod.getItemMeta();
				// The listener reacts to any fishing hook from an active player with banrod.use,
				// so the name and enchantment only mark the item.
				m.setDisplayName(ChatColor.DARK_AQUA + "Ban Peitsche");
				
				// Fuege einen Enchantment (auf Ueber Lure) hinzu.
				m.addEnchant(Enchantment.LURE, 10, true);
				
				// Setze die ItemMeta der Angel.
				rod.setItemMeta(m);
	
				// Gib dem Spieler die Peitsche.
				p.getInventory().addItem(rod);
			}
			
			// Will der Spieler seine Peitsche aktivieren?
			else if(args[0].equalsIgnoreCase("on")) 
			{
				// Aktiviere seine Peitsche.
				BanPeitsche.getInstance().activateRod(p);
				// This only changes the in-memory list that the listener checks on each hit.
				p.sendMessage(BanPeitsche.getInstance().getMessage("prefix") + ChatColor.GREEN + " ✔");
			}
			
			// Will der Spieler seine Peitsche deaktivieren?
			else if(args[0].equalsIgnoreCase("off"))
			{
				// Deaktiviere seine Peitsche.
				BanPeitsche.getInstance().deactivateRod(p);
				p.sendMessage(BanPeitsche.getInstance().getMessage("prefix") + ChatColor.DARK_RED + " ✘");
			}
			
			// Will er die Config neu laden lassen?
			else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl"))
			{
				// Lade die Config neu.
				BanPeitsche.getInstance().prepareFiles();
				// prepareFiles rereads config.yml from disk. The on/off states are not touched.
				p.sendMessage(BanPeitsche.getInstance().getMessage("prefix") + ChatColor.GREEN + " ⟳");
			}
		}
		
		return true;
	}
	
}
