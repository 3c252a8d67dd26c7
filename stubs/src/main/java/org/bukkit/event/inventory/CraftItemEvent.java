// Stand-in for Bukkit's org.bukkit.event.inventory.CraftItemEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Recipe;

/**
 * Not an InventoryClickEvent here, unlike Bukkit's.
 */
public class CraftItemEvent extends Event {
	private final Recipe recipe;
	private final Player who;

	public CraftItemEvent(Recipe recipe, Player who) {
		this.recipe = recipe;
		this.who = who;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public Player getWhoClicked() {
		return who;
	}
}
