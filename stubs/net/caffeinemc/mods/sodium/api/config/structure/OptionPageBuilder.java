/*
 * Setters return this, and addOptionGroup keeps groups in call order.
 */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Sodium's config API: a page of option groups.
 */
public final class OptionPageBuilder {
    public final List<OptionGroupBuilder> groups = new ArrayList<>();
    public Component name;

    public OptionPageBuilder setName(Component name) {
        this.name = name;
        return this;
    }

    public OptionPageBuilder addOptionGroup(OptionGroupBuilder group) {
        groups.add(group);
        return this;
    }
}
