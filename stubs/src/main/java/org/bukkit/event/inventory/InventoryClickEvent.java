// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * No slot, click type or inventory, unlike Bukkit's.
 */
public class InventoryClickEvent extends Event {
	private final Player who;
	private final ItemStack current;

	public InventoryClickEvent(Player who, ItemStack current) {
		this.who = who;
		this.current = current;
	}

	public ItemStack getCurrentItem() {
		return current;
	}

	public Player getWhoClicked() {
		return who;
	}
}
