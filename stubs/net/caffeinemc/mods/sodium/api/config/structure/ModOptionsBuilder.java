/*
 * Setters store into public fields and return this, and addPage keeps pages in call order.
 */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Sodium's config API: a mod's entry in the video settings, with its pages.
 */
public final class ModOptionsBuilder {
    public final List<OptionPageBuilder> pages = new ArrayList<>();
    public String name;
    public String version;
    public Identifier icon;

    public ModOptionsBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ModOptionsBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public ModOptionsBuilder setNonTintedIcon(Identifier icon) {
        this.icon = icon;
        return this;
    }

    public ModOptionsBuilder addPage(OptionPageBuilder page) {
        pages.add(page);
        return this;
    }
}
