package net.caffeinemc.mods.sodium.api.config;

/**
 * Stand-in for Sodium's config API: called after applied options are to be stored.
 */
public interface StorageEventHandler {
    void afterSave();
}
