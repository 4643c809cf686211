package net.caffeinemc.mods.sodium.api.config.option;

/**
 * Stand-in for Sodium's config API: an option's performance impact, shown on its page.
 */
public enum OptionImpact {
    MEDIUM
}
