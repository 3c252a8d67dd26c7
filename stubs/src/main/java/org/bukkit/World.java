// Stand-in for Bukkit's org.bukkit.World: a world of blocks, all air until something is placed.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
	}

	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}

	// The stand-in has no one to hear it.
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}
}
