/*
 * Holds the leaf model culling mode in one volatile static field and keeps it in a properties
 * file. The file's path is relative, so it resolves against the process working directory. load
 * replaces the field from the file and falls back to the default when the file, the key or a valid
 * constant name is missing. save writes the field back. The setter only changes memory, so callers
 * must call save for the choice to survive a restart.
 */
package fr.ixdabex.leavesculling.client.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's own settings, kept in config/leaves_culling_3d.properties under the game directory.
 */
public final class LeavesCullingConfig {
    public static final LeafModelCullingMode DEFAULT_LEAF_MODEL_CULLING_MODE = LeafModelCullingMode.OFF;

    private static final Logger LOGGER = LoggerFactory.getLogger("3D Leaves Culling Config");
    private static final Path FILE = Path.of("config", "leaves_culling_3d.properties");
    private static final String LEAF_MODEL_CULLING_MODE_KEY = "leafModelCullingMode";

    /**
     * Read by every thread that builds chunk meshes.
     */
    private static volatile LeafModelCullingMode leafModelCullingMode = DEFAULT_LEAF_MODEL_CULLING_MODE;

    public static LeafModelCullingMode getLeafModelCullingMode() {
        return leafModelCullingMode;
    }

    public static void setLeafModelCullingMode(LeafModelCullingMode mode) {
        leafModelCullingMode = mode;
    }

    /**
     * Called from the NeoForge mod constructor; loads the file the same way as on Fabric.
     */
    public static void register() {
        load();
    }

    public static void load() {
        Properties properties = new Properties();
        if (Files.exists(FILE)) {
            // A read failure is logged rather than thrown, so load goes on with any keys loaded
            // before the failure, which usually means the default.
            try (Reader reader = Files.newBufferedReader(FILE)) {
                properties.load(reader);
            } catch (IOException e) {
                LOGGER.error("Could not read {}", FILE, e);
            }
        }

        String value = properties.getProperty(LEAF_MODEL_CULLING_MODE_KEY);
        try {
            // The null check comes first because valueOf(null) throws NullPointerException, which
            // the catch below would miss. valueOf is exact and case-sensitive: "SIDEWAYS" or
            // "reduced" both throw IllegalArgumentException and give the default.
            leafModelCullingMode = value == null ? DEFAULT_LEAF_MODEL_CULLING_MODE : LeafModelCullingMode.valueOf(value);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Unknown leaf model culling mode {} in {}, using {}", value, FILE, DEFAULT_LEAF_MODEL_CULLING_MODE);
            leafModelCullingMode = DEFAULT_LEAF_MODEL_CULLING_MODE;
        }
    }

    public static void save() {
        Properties properties = new Properties();
        // name() is the exact text that load's valueOf accepts, so a save followed by a load gives
        // back the same constant.
        properties.setProperty(LEAF_MODEL_CULLING_MODE_KEY, leafModelCullingMode.name());
        try {
            // createDirectories does nothing if the folder already exists. Any failure here or in
            // writing is only logged, and the in-memory mode stays as set.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                properties.store(writer, "3D Leaves Culling");
            }
        } catch (IOException e) {
            LOGGER.error("Could not save {}", FILE, e);
        }
    }
}
