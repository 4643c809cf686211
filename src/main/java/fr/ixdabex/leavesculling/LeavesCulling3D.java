/*
 * Client-only mod entry point that registers the mod's config and then offers a Sodium config
 * builder by reflection. Because Sodium's ConfigManager is looked up by name at run time, the mod
 * still loads when Sodium is absent.
 */
package fr.ixdabex.leavesculling;

import fr.ixdabex.leavesculling.client.config.LeavesCullingConfig;
import fr.ixdabex.leavesculling.client.config.LeavesCullingSodiumConfigBuilder;

import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(value = LeavesCulling3D.MOD_ID, dist = Dist.CLIENT)
public final class LeavesCulling3D {
    public static final String MOD_ID = "leaves_culling_3d";
    public static final String MOD_NAME = "3D Leaves Culling";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    public LeavesCulling3D() {
        LeavesCullingConfig.register();
        try {
            // Any exception from the lookup or the static invoke is caught and logged as a
            // warning, so construction still reaches the final log line.
            Class<?> configManagerClass = Class.forName("net.caffeinemc.mods.sodium.client.config.ConfigManager");
            configManagerClass.getMethod("registerConfigEntryPoint", Supplier.class, String.class)
                    .invoke(null, (Supplier<Object>) LeavesCullingSodiumConfigBuilder::new, MOD_ID);
            LOGGER.info("{} registered ConfigEntryPoint with Sodium ConfigManager", MOD_NAME);
        } catch (Exception e) {
            LOGGER.warn("{} failed to register with Sodium ConfigManager: {}", MOD_NAME, e.getMessage());
        }
        LOGGER.info("{} initialized", MOD_NAME);
    }
}
