// Stand-in for Bukkit's org.bukkit.inventory.Recipe.
package org.bukkit.inventory;

/**
 * Bukkit's Recipe is an interface, not a class.
 */
public class Recipe {
	private final ItemStack result;

	public Recipe(ItemStack result) {
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
	}
}
