// Stand-in for Minecraft's Player: a profile, an inventory and the items in hand.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) { super(level); this.profile = profile; }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }

    public abstract boolean isCreative();

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        // Unlike Minecraft, which also runs the equip hook and its sound, this only stores the
        // stack.
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack); else inventory.offhand = stack;
    }
}
