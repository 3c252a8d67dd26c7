/*
 * Blocks banned items and banned potions. loadBannedItems fills both lists from the plugin config
 * and has to run before the handlers can match anything. Crafted results and picked-up items are
 * compared as single-item stacks against the item list. Potions, whether clicked or picked up, are
 * compared by durability alone against the potion list.
 */
package org.Cyrira.Listeners;

import java.util.ArrayList;
import java.util.List;

import org.Cyrira.Main.MrVaro;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class BannedItemListener implements Listener {

	MrVaro plugin;
	
	public BannedItemListener(MrVaro plugin) {
		this.plugin = plugin;
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	private ArrayList<ItemStack> banneditems = new ArrayList<ItemStack>();
	
	private List<Short> bannedpotions = new ArrayList<Short>();
	
	public void loadBannedItems() {
		YamlConfiguration config = plugin.getConfig();
		List<String> banned = config.getStringList("banned-items");
		// Cleared first so that a reload replaces the list instead of adding duplicates.
		banneditems.clear();
		
		for(String item : banned) {
			// Each entry is a material name with an optional damage after "%". For "TNT" there is
			// no second part, so the index error leaves damage at 0. An unknown name gives null,
			// and that entry is skipped.
			Material mat = Material.getMaterial(item.split("%")[0]);
			short damage = 0;
			try {
				damage = Short.parseShort(item.split("%")[1]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				
			}
			
			if(mat != null) {
				// Stored with amount 1 because contains compares whole stacks, amount included, so
				// each check sets its own stack to 1 as well.
				banneditems.add(new ItemStack(mat, 1, damage));
			}
		}
		this.bannedpotions = config.getShortList("banned-potions");
	}
	
	@EventHandler
	public void onCraft(CraftItemEvent e) {
		ItemStack result = e.getRecipe().getResult();
		result.setAmount(1);
		if(banneditems.contains(result)) {
			e.setCancelled(true);
			e.getWhoClicked().sendMessage(plugin.pre+ChatColor.RED+"Dieses Item ist gebannt!");
		}
	}
	
	@EventHandler
	public void onBrew(InventoryClickEvent e) {
		ItemStack potion = e.getCurrentItem();
		if(potion==null) return;
		if(!potion.getType().equals(Material.POTION)) return;
		if(bannedpotions.contains(potion.getDurability())) {
			e.setCancelled(true);
			e.getWhoClicked().sendMessage(plugin.pre+ChatColor.RED+"Dieses Item ist gebannt!");
		}
	}
	
	@EventHandler
	public void onItemPickUp(PlayerPickupItemEvent e) {
		ItemStack item = e.getItem().getItemStack();
		if(item.getType().equals(Material.POTION)) {
			if(bannedpotions.contains(item.getDurability())) {
				e.setCancelled(true);
				e.getItem().remove();
				e.getPlayer().sendMessage(plugin.pre+ChatColor.RED+"Dieses Item ist gebannt!");
			}
		} else {
			// A copy of one item is compared, so the stack lying in the world keeps its amount.
			item = item.clone();
			item.setAmount(1);
			if(banneditems.contains(item)) {
				e.setCancelled(true);
				e.getItem().remove();
				e.getPlayer().sendMessage(plugin.pre+ChatColor.RED+"Dieses Item ist gebannt!");
			}
		}
	}
}
