// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory: 36 slots, slot 0 in the hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	// Fills up stacks of the same item first, then empty slots; what does not fit is dropped.
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (item.isSimilar(slots[i])) {
					int add = Math.min(left, item.getType().getMaxStackSize() - slots[i].getAmount());
					slots[i].setAmount(slots[i].getAmount() + add);
					left -= add;
				}
			}
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] == null) {
					slots[i] = item.clone();
					slots[i].setAmount(Math.min(left, item.getType().getMaxStackSize()));
					left -= slots[i].getAmount();
				}
			}
		}
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	public void clear() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
	}

	public List<ItemStack> getContents() {
		List<ItemStack> contents = new ArrayList<>();
		for (ItemStack item : slots) {
			if (item != null) contents.add(item);
		}
		return contents;
	}
}
