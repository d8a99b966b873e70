// Stand-in for NeoForge's PlayerEvent and its Clone event, posted when a player is replaced on respawn.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public static class Clone extends PlayerEvent {
        private final Player original;

        public Clone(Player player, Player original) { super(player); this.original = original; }

        public Player getOriginal() { return original; }
    }
}
