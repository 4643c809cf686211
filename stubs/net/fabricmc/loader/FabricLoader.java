/*
 * start reads fabric.mod.json, registers each listed mixin config, and creates and runs each
 * client entrypoint at once. Each Sodium config entrypoint is registered as a supplier that builds
 * a new instance on every call.
 */
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.main.Main;

/**
 * Stand-in for Fabric Loader: reads fabric.mod.json from the class path, adds the mod's mixin
 * configs, runs its client entrypoints and hands its Sodium config entrypoints to Sodium.
 */
public final class FabricLoader {
    public static void start() throws Exception {
        ClassLoader loader = FabricLoader.class.getClassLoader();
        JsonObject mod;
        try (InputStreamReader in = new InputStreamReader(loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        String modId = mod.get("id").getAsString();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Main.addMixinConfiguration(config.getAsString());
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(loader, entrypoint.getAsString())).onInitializeClient();
        }
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("sodium:config_api_user")) {
            ConfigManager.registerConfigEntryPoint(() -> (ConfigEntryPoint) create(loader, entrypoint.getAsString()), modId);
        }
    }

    private static Object create(ClassLoader loader, String className) {
        try {
            return Class.forName(className, true, loader).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
