package net.caffeinemc.mods.sodium.client.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;

/**
 * Stand-in for Sodium's config manager: keeps each mod's config entry point under its mod id.
 */
public final class ConfigManager {
    public static final Map<String, Supplier<?>> ENTRY_POINTS = new LinkedHashMap<>();

    public static void registerConfigEntryPoint(Supplier<? extends ConfigEntryPoint> entryPoint, String modId) {
        ENTRY_POINTS.put(modId, entryPoint);
    }
}
