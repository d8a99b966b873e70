// Stand-in for Minecraft's Inventory: 36 slots (the first 9 the hotbar), the selected slot and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public ItemStack getSelected() { return items.get(selected); }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    /** The stand-in neither saves nor syncs inventories, so a change needs no marking. */
    public void setChanged() {}

    public void clearContent() { Collections.fill(items, ItemStack.EMPTY); offhand = ItemStack.EMPTY; }

    public int countItem(Item item) { return items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum(); }

    /** Tops up matching stacks, the selected one first, then fills empty slots; what does not fit stays in the given stack. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = -1; i < items.size() && !stack.isEmpty(); i++) {
                int slot = i < 0 ? selected : i;
                ItemStack present = items.get(slot);
                if (pass == 0 && !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    int move = Math.min(stack.getCount(), Math.max(0, present.getMaxStackSize() - present.getCount()));
                    present.grow(move);
                    stack.shrink(move);
                } else if (pass == 1 && i >= 0 && present.isEmpty()) {
                    int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                    items.set(slot, stack.copyWithCount(move));
                    stack.shrink(move);
                }
            }
        }
        return stack.isEmpty();
    }
}
