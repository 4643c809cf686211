package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Sodium's config API: a named group of options on a page.
 */
public final class OptionGroupBuilder {
    public final List<EnumOptionBuilder<?>> options = new ArrayList<>();
    public Component name;

    public OptionGroupBuilder setName(Component name) {
        this.name = name;
        return this;
    }

    public OptionGroupBuilder addOption(EnumOptionBuilder<?> option) {
        options.add(option);
        return this;
    }
}
