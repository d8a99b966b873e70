// Stand-in for NeoForge's BlockEvent and its EntityPlaceEvent, posted after a block is placed; cancelling undoes the placement.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    /**
     * Unlike NeoForge's event, this one carries no placing entity, block snapshot or
     * placed-against state.
     */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }
}
