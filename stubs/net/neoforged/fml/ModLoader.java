package net.neoforged.fml;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

/**
 * Stand-in for NeoForge's mod loader on the client: reads META-INF/neoforge.mods.toml, adds the
 * mod's mixin configs and constructs the class beside it whose @Mod value is the mod id.
 */
public final class ModLoader {
    public static void start() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Path modsToml = Path.of(loader.getResource("META-INF/neoforge.mods.toml").toURI());
        String toml = Files.readString(modsToml);
        for (String config : values(toml, "config")) {
            Main.addMixinConfiguration(config);
        }
        String modId = values(toml, "modId").getFirst();
        Path root = modsToml.getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                // A class annotated with @Mod holds the annotation's type descriptor.
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    Class<?> modClass = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                    Mod mod = modClass.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                        // Only a public no-argument constructor is used here, whereas NeoForge can
                        // also pass a mod constructor its event bus, container or Dist.
                        modClass.getConstructor().newInstance();
                    }
                }
            }
        }
    }

    private static List<String> values(String toml, String key) {
        // Only double-quoted single-line values are found, under any table, so this is no full
        // TOML parser.
        return Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml).results().map(result -> result.group(1)).toList();
    }
}
