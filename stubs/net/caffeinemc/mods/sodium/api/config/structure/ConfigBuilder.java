package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Sodium's config API: hands a mod's entry point the builders of its options and
 * keeps the mod options it registers.
 */
public final class ConfigBuilder {
    public final List<ModOptionsBuilder> modOptions = new ArrayList<>();

    public OptionGroupBuilder createOptionGroup() {
        return new OptionGroupBuilder();
    }

    public <E extends Enum<E>> EnumOptionBuilder<E> createEnumOption(Identifier id, Class<E> type) {
        return new EnumOptionBuilder<>(id);
    }

    public OptionPageBuilder createOptionPage() {
        return new OptionPageBuilder();
    }

    public ModOptionsBuilder registerOwnModOptions() {
        ModOptionsBuilder options = new ModOptionsBuilder();
        modOptions.add(options);
        return options;
    }
}
