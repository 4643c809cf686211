package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

/**
 * Stand-in for Sodium's config API: what a mod hands Sodium to add its options.
 */
public interface ConfigEntryPoint {
    void registerConfigLate(ConfigBuilder builder);
}
