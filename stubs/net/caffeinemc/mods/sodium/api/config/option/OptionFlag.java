package net.caffeinemc.mods.sodium.api.config.option;

/**
 * Stand-in for Sodium's config API: what applying an option requires.
 */
public enum OptionFlag {
    REQUIRES_RENDERER_RELOAD
}
