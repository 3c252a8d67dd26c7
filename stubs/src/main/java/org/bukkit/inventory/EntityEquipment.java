// Stand-in for Bukkit's org.bukkit.inventory.EntityEquipment: the armour a player wears.
package org.bukkit.inventory;

public class EntityEquipment {

	// The stand-in's players wear no armour, so there is nothing to take off.
	public void clear() {
	}
}
