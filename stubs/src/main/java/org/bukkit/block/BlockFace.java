// Stand-in for Bukkit's org.bukkit.block.BlockFace.
package org.bukkit.block;

public enum BlockFace {
	NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0);

	/**
	 * Package fields here; Bukkit exposes them through getModX, getModY and getModZ.
	 */
	final int modX, modY, modZ;

	BlockFace(int modX, int modY, int modZ) {
		this.modX = modX;
		this.modY = modY;
		this.modZ = modZ;
	}
}
