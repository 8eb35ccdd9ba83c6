// Stand-in: NeoForge's mod loader (FML).
package net.neoforged.fml;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

public class ModLoader {
    private static boolean loaded;

    // Once, for the classes beside each mods.toml.
    public static synchronized void load() throws Exception {
        if (loaded)
            return;
        loaded = true;
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                    if (type.isAnnotationPresent(Mod.class))
                        type.getDeclaredConstructor().newInstance();
                    // All subscribers join the game bus here; FML chooses the mod or game bus per
                    // annotation.
                    if (type.isAnnotationPresent(EventBusSubscriber.class))
                        NeoForge.EVENT_BUS.register(type);
                }
            }
        }
    }
}
