// Stand-in for FML's mod loading: finds each mod by its META-INF/neoforge.mods.toml, constructs its @Mod class with a mod bus,
// registers its @EventBusSubscriber classes and posts the mod-bus events.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {
    private static final List<Class<?>> MOD_CLASSES = new ArrayList<>();

    /** The classes of every loaded mod. */
    public static List<Class<?>> getModClasses() { return MOD_CLASSES; }

    public static void load(Dist dist) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL manifest : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path root = Path.of(manifest.toURI()).getParent().getParent();
            List<String> modIds = new ArrayList<>();
            Matcher ids = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/neoforge.mods.toml")));
            while (ids.find()) modIds.add(ids.group(1));
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
            IEventBus modBus = BusBuilder.builder().build();
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && modIds.contains(mod.value())) construct(type, modBus, dist);
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber == null || !(subscriber.modid().isEmpty() || modIds.contains(subscriber.modid())) || !Arrays.asList(subscriber.value()).contains(dist)) continue;
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
            MOD_CLASSES.addAll(classes);
            // Only these two mod-bus events are posted here, while FML also posts registration,
            // setup and other lifecycle events.
            modBus.post(new RegisterPayloadHandlersEvent());
            if (dist == Dist.CLIENT) modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        }
    }

    /** The constructor may take the mod bus and the dist, in any order. */
    private static void construct(Class<?> type, IEventBus modBus, Dist dist) throws Exception {
        Constructor<?> constructor = type.getConstructors()[0];
        // Parameters other than the bus and the dist get null here, while FML also accepts the mod
        // container and fails on other types.
        Object[] arguments = Arrays.stream(constructor.getParameterTypes()).map(p -> p == IEventBus.class ? modBus : p == Dist.class ? dist : null).toArray();
        constructor.newInstance(arguments);
    }
}
