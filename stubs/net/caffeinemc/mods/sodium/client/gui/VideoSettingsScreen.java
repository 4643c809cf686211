/*
 * open visits entry points in registration order and has each one fill a new ConfigBuilder. It
 * prints every mod, page, group and option. Any option whose allowed value matches choice,
 * ignoring case, is applied: first the setter, then afterSave, then the reload Runnable if the
 * option is flagged for it. A missing or unreadable icon throws IOException and ends open.
 */
package net.caffeinemc.mods.sodium.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.EnumOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;

/**
 * Stand-in for Sodium's video settings screen, printed as text: shows the options of every
 * registered config entry point, then applies a chosen value as the screen's Apply does.
 */
public final class VideoSettingsScreen {
    /**
     * choice, when not null, is matched against the names of each option's allowed values.
     */
    public static void open(String choice, Runnable rendererReload) throws IOException {
        System.out.println("Video Settings");
        boolean applied = false;
        for (var entryPoint : ConfigManager.ENTRY_POINTS.entrySet()) {
            ConfigBuilder builder = new ConfigBuilder();
            ((ConfigEntryPoint) entryPoint.getValue().get()).registerConfigLate(builder);
            for (ModOptionsBuilder mod : builder.modOptions) {
                System.out.printf("%s: %s %s, icon %s%n", entryPoint.getKey(), mod.name, mod.version, loadIcon(mod));
                for (OptionPageBuilder page : mod.pages) {
                    System.out.println(" Page: " + page.name.getString());
                    for (OptionGroupBuilder group : page.groups) {
                        System.out.println("  Group: " + group.name.getString());
                        for (EnumOptionBuilder<?> option : group.options) {
                            applied |= showAndApply(option, choice, rendererReload);
                        }
                    }
                }
            }
        }
        if (choice != null && !applied) {
            System.out.println("No option allows the value " + choice + "; nothing changed");
        }
    }

    private static String loadIcon(ModOptionsBuilder mod) throws IOException {
        try (InputStream in = VideoSettingsScreen.class.getClassLoader()
                .getResourceAsStream("assets/" + mod.icon.namespace() + "/" + mod.icon.path())) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            if (image == null) {
                throw new IOException("Missing icon " + mod.icon);
            }
            return mod.icon + " (" + image.getWidth() + "x" + image.getHeight() + ")";
        }
    }

    private static <E extends Enum<E>> boolean showAndApply(EnumOptionBuilder<E> option, String choice, Runnable rendererReload) {
        System.out.printf("   Option %s: %s [impact %s, flags %s]%n", option.id, option.name.getString(), option.impact, option.flags);
        System.out.println("    Tooltip: " + option.tooltip.getString());
        System.out.println("    Current: " + label(option, option.getter.get()) + ", default: " + label(option, option.defaultValue));
        System.out.println("    Values: " + option.allowedValues.stream().map(value -> label(option, value)).collect(Collectors.joining(", ")));
        for (E value : option.allowedValues) {
            if (value.name().equalsIgnoreCase(choice)) {
                option.setter.accept(value);
                option.storageHandler.afterSave();
                System.out.println("Applied " + option.id + " = " + label(option, value));
                if (option.flags.contains(OptionFlag.REQUIRES_RENDERER_RELOAD)) {
                    System.out.println("Renderer reload");
                    rendererReload.run();
                }
                return true;
            }
        }
        return false;
    }

    private static <E extends Enum<E>> String label(EnumOptionBuilder<E> option, E value) {
        return option.elementNameProvider.apply(value).getString();
    }
}
