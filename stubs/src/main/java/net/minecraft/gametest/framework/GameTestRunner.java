// Stand-in for Minecraft's game test runner: runs every @GameTest of the loaded mods' @GameTestHolder classes in the server.
// Templates are structures the stand-in does not have, so each test starts on the flat world at its own origin.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.gametest.GameTestHolder;

public final class GameTestRunner {
    /** Prints a line for each test and then "N passed, N failed"; returns the number failed. */
    public static int runAll(MinecraftServer server) {
        int passed = 0, failed = 0;
        for (Class<?> holder : ModLoader.getModClasses()) {
            if (!holder.isAnnotationPresent(GameTestHolder.class)) continue;
            for (Method method : Arrays.stream(holder.getMethods()).sorted(Comparator.comparing(Method::getName)).toList()) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test == null) continue;
                GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(32 * (passed + failed), 0, 32));
                String name = holder.getSimpleName().toLowerCase() + "." + method.getName().toLowerCase();
                try {
                    method.invoke(null, helper);
                    for (int tick = 0; tick < test.timeoutTicks() && !helper.succeeded; tick++) server.tickServer();
                    if (!helper.succeeded) throw new AssertionError("Timed out after " + test.timeoutTicks() + " ticks");
                    passed++;
                    System.out.println("PASS " + name);
                } catch (Throwable e) {
                    failed++;
                    Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
                    System.out.println("FAIL " + name + ": " + cause);
                }
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        return failed;
    }
}
