/*
 * Client entry point: at client initialisation it calls LeavesCullingConfig.load first, then logs
 * the mod version through the logger named after the mod ID.
 */
package fr.ixdabex.leavesculling.client;

import fr.ixdabex.leavesculling.client.config.LeavesCullingConfig;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LeavesCullingClient implements ClientModInitializer {
    public static final String MOD_ID = "leaves_culling_3d";
    public static final String MOD_VERSION = "1.0.0+26.3";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LeavesCullingConfig.load();
        LOGGER.info("3D Leaves Culling {} initialized", MOD_VERSION);
    }
}
