// Stand-in for Minecraft's GameTestHelper: a test's level, its origin, assertions and success.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) { this.level = level; this.origin = origin; }

    public ServerLevel getLevel() { return level; }

    public BlockPos absolutePos(BlockPos relative) { return new BlockPos(origin.getX() + relative.getX(), origin.getY() + relative.getY(), origin.getZ() + relative.getZ()); }

    /**
     * Throws AssertionError, where the game throws GameTestAssertException.
     */
    public void assertTrue(boolean condition, String message) { if (!condition) throw new AssertionError(message); }

    public void succeed() { succeeded = true; }
}
