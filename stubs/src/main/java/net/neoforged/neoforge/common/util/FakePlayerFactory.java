// Stand-in for NeoForge's FakePlayerFactory: one fake player per profile.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.nameUUIDFromBytes("[Minecraft]".getBytes(StandardCharsets.UTF_8)), "[Minecraft]");
    private static final Map<UUID, FakePlayer> PLAYERS = new HashMap<>();

    public static FakePlayer getMinecraft(ServerLevel level) { return get(level, MINECRAFT); }

    /**
     * The cache is keyed by profile id only, whatever the level, while NeoForge keys it by level
     * and profile.
     */
    public static FakePlayer get(ServerLevel level, GameProfile profile) { return PLAYERS.computeIfAbsent(profile.getId(), id -> new FakePlayer(level, profile)); }
}
