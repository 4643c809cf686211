/*
 * Adds this mod's own entry to Sodium's video settings, holding one page with one group and a
 * single enum option for the leaf model culling mode. Sodium reads and writes the value through
 * LeavesCullingConfig's getter and setter and stores it through the save handler. The option asks
 * for a renderer reload after a change, since the mode is read while chunk quads are processed.
 */
package fr.ixdabex.leavesculling.client.config;

import static fr.ixdabex.leavesculling.client.LeavesCullingClient.MOD_ID;
import static fr.ixdabex.leavesculling.client.LeavesCullingClient.MOD_VERSION;

import java.util.EnumSet;
import java.util.Locale;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Registers the leaves culling mode in Sodium's video settings UI.
 */

public final class LeavesCullingSodiumConfigBuilder implements ConfigEntryPoint {
    private static final Identifier LEAF_MODEL_CULLING = Identifier.fromNamespaceAndPath(MOD_ID, "leaf_model_culling");
    private static final Identifier CONFIG_ICON = Identifier.fromNamespaceAndPath(MOD_ID, "icon.png");
    /**
     * Handed to the option so that Sodium calls LeavesCullingConfig.save when the option's value
     * is stored.
     */
    private static final StorageEventHandler STORAGE_HANDLER = LeavesCullingConfig::save;

    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // Every LeafModelCullingMode constant is offered, so a new constant appears in the menu
        // too. Each label key comes from the constant's name lowercased in the root locale, so
        // EXTERNAL gives the suffix mode.external whatever the user's locale is.
        OptionGroupBuilder leafModels = builder.createOptionGroup()
            .setName(Component.translatable("leaves_culling_3d.options.group.leaf_rendering"))
            .addOption(builder.createEnumOption(LEAF_MODEL_CULLING, LeafModelCullingMode.class)
                .setName(Component.translatable("leaves_culling_3d.options.leaf_model_culling"))
                .setTooltip(Component.translatable("leaves_culling_3d.options.leaf_model_culling.tooltip"))
                .setImpact(OptionImpact.MEDIUM)
                .setFlags(OptionFlag.REQUIRES_RENDERER_RELOAD)
                .setStorageHandler(STORAGE_HANDLER)
                .setBinding(LeavesCullingConfig::setLeafModelCullingMode, LeavesCullingConfig::getLeafModelCullingMode)
                .setDefaultValue(LeavesCullingConfig.DEFAULT_LEAF_MODEL_CULLING_MODE)
                .setAllowedValues(EnumSet.allOf(LeafModelCullingMode.class))
                .setElementNameProvider(mode -> Component.translatable(
                    "leaves_culling_3d.options.leaf_model_culling.mode." + mode.name().toLowerCase(Locale.ROOT)
                ))
            );

        OptionPageBuilder page = builder.createOptionPage()
            .setName(Component.translatable("leaves_culling_3d.options.title"))
            .addOptionGroup(leafModels);

        // Registers the page under this mod's own entry, shown with the plain display name, the
        // version string and the non-tinted icon.
        builder.registerOwnModOptions()
            .setName("3D Leaves Culling")
            .setVersion(MOD_VERSION)
            .setNonTintedIcon(CONFIG_ICON)
            .addPage(page);
    }
}
