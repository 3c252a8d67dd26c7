// Stand-in for Bukkit's org.bukkit.Material (1.8 names): the blocks and items the plugins and the console use.
package org.bukkit;

public enum Material {
	AIR(0), STONE(64), DIRT(64), CHEST(64), HOPPER(64), BOW(1), POTION(1), FISHING_ROD(1), GOLDEN_APPLE(64), EYE_OF_ENDER(64);

	private final int maxStackSize;

	Material(int maxStackSize) {
		this.maxStackSize = maxStackSize;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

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
