// Stand-in for Bukkit's org.bukkit.event.block.BlockExplodeEvent (only the earlier build in 002_Cyrira listens to it).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockExplodeEvent extends Event {
	private final Block block;

	public BlockExplodeEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
