/*
 * Each setter stores its argument in a public field and returns this for chaining, and
 * VideoSettingsScreen reads the fields directly. A field that is never set stays null, except
 * flags, which starts empty.
 */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Sodium's config API: an option choosing one constant of an enum.
 */
public final class EnumOptionBuilder<E extends Enum<E>> {
    public final Identifier id;
    public Component name;
    public Component tooltip;
    public OptionImpact impact;
    public Set<OptionFlag> flags = Set.of();
    public StorageEventHandler storageHandler;
    public Consumer<E> setter;
    public Supplier<E> getter;
    public E defaultValue;
    public Set<E> allowedValues;
    public Function<E, Component> elementNameProvider;

    EnumOptionBuilder(Identifier id) {
        this.id = id;
    }

    public EnumOptionBuilder<E> setName(Component name) {
        this.name = name;
        return this;
    }

    public EnumOptionBuilder<E> setTooltip(Component tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public EnumOptionBuilder<E> setImpact(OptionImpact impact) {
        this.impact = impact;
        return this;
    }

    public EnumOptionBuilder<E> setFlags(OptionFlag... flags) {
        this.flags = Set.of(flags);
        return this;
    }

    public EnumOptionBuilder<E> setStorageHandler(StorageEventHandler storageHandler) {
        this.storageHandler = storageHandler;
        return this;
    }

    public EnumOptionBuilder<E> setBinding(Consumer<E> setter, Supplier<E> getter) {
        this.setter = setter;
        this.getter = getter;
        return this;
    }

    public EnumOptionBuilder<E> setDefaultValue(E defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public EnumOptionBuilder<E> setAllowedValues(Set<E> allowedValues) {
        this.allowedValues = allowedValues;
        return this;
    }

    public EnumOptionBuilder<E> setElementNameProvider(Function<E, Component> elementNameProvider) {
        this.elementNameProvider = elementNameProvider;
        return this;
    }
}
