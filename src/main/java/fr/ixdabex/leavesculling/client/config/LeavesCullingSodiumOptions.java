/*
 * Builds the mod's Sodium options entry: a single enum setting for leaf model culling, placed in a
 * group, the group on a page, and the page under the mod's own options entry. The setting is read
 * and written only through LeavesCullingConfig's getter and setter, and it is persisted through
 * that class's save method.
 */
package fr.ixdabex.leavesculling.client.config;

import fr.ixdabex.leavesculling.LeavesCulling3D;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The same options as LeavesCullingSodiumConfigBuilder, which LeavesCulling3D hands to Sodium's ConfigManager.
 */
public final class LeavesCullingSodiumOptions implements ConfigEntryPoint {
    private static final Logger LOGGER = LoggerFactory.getLogger("3D Leaves Culling Sodium Config");
    
    /**
     * Namespaced by the mod id so that this option's id stays distinct from ids used by other
     * mods.
     */
    private static final Identifier LEAF_MODEL_CULLING = Identifier.fromNamespaceAndPath(LeavesCulling3D.MOD_ID, "leaf_model_culling");
    private static final Identifier CONFIG_ICON = Identifier.fromNamespaceAndPath(LeavesCulling3D.MOD_ID, "icon.png");
    /**
     * One handler shared by the option; Sodium calls it to persist values that were applied
     * through the binding.
     */
    private static final StorageEventHandler STORAGE_HANDLER = LeavesCullingConfig::save;

    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        LOGGER.info("3D Leaves Culling: registerConfigLate called - Sodium Options API is loading our config!");
        
        // REQUIRES_RENDERER_RELOAD has Sodium reload the renderer after a change, since the
        // setting alters how leaf models are built. All enum constants are allowed. Each
        // constant's display key comes from its lowercased name. A constant named SOME_MODE maps
        // to leaves_culling_3d.options.leaf_model_culling.mode.some_mode. Locale.ROOT keeps that
        // mapping the same under every user locale.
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
                        .setElementNameProvider(mode -> Component.translatable("leaves_culling_3d.options.leaf_model_culling.mode." + mode.name().toLowerCase(Locale.ROOT))));

        OptionPageBuilder leavesPage = builder.createOptionPage()
                .setName(Component.translatable("leaves_culling_3d.options.title"))
                .addOptionGroup(leafModels);

        // Entry name and version are plain strings, so they are not translated like the page and
        // group names are.
        builder.registerOwnModOptions()
                .setName("3D Leaves Culling")
                .setVersion("1.0.0")
                .setNonTintedIcon(CONFIG_ICON)
                .addPage(leavesPage);
    }
}
