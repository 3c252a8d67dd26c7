// Stand-in for Bukkit's org.bukkit.inventory.EntityEquipment: the armour a player wears.
package org.bukkit.inventory;

public class EntityEquipment {
	private final ItemStack[] armor = new ItemStack[4];

	public void clear() {
		for (int i = 0; i < armor.length; i++) {
			armor[i] = null;
		}
	}
}
