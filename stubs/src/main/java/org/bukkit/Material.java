// Stand-in for Bukkit's org.bukkit.Material (1.8 names): the blocks and items the plugins and the console use.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, CHEST, HOPPER, BOW, POTION, FISHING_ROD, GOLDEN_APPLE, EYE_OF_ENDER;

	/**
	 * null for an unknown name, as on a server.
	 */
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) return m;
		}
		return null;
	}
}
