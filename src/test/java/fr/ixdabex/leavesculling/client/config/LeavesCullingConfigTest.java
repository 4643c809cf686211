/*
 * Checks the save/load round trip and the fallbacks in the test JVM. Both use the real relative
 * config file under the working directory, which these tests overwrite and delete.
 */
package fr.ixdabex.leavesculling.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LeavesCullingConfigTest {
    private static final Path FILE = Path.of("config", "leaves_culling_3d.properties");

    @Test
    void savedModeIsWhatTheNextLoadGives() {
        LeavesCullingConfig.setLeafModelCullingMode(LeafModelCullingMode.EXTERNAL);
        LeavesCullingConfig.save();
        // The mode is changed before load so the assertion proves the value came from the file,
        // not from memory.
        LeavesCullingConfig.setLeafModelCullingMode(LeafModelCullingMode.REDUCED);
        LeavesCullingConfig.load();
        assertEquals(LeafModelCullingMode.EXTERNAL, LeavesCullingConfig.getLeafModelCullingMode());
    }

    @Test
    void unknownValueOrMissingFileLoadsTheDefault() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "leafModelCullingMode=SIDEWAYS\n");
        // REDUCED is set first so that passing shows load actively reset the mode to the default.
        LeavesCullingConfig.setLeafModelCullingMode(LeafModelCullingMode.REDUCED);
        LeavesCullingConfig.load();
        assertEquals(LeavesCullingConfig.DEFAULT_LEAF_MODEL_CULLING_MODE, LeavesCullingConfig.getLeafModelCullingMode());

        // With the file gone, load finds no key and must still reset the mode from REDUCED to the
        // default.
        Files.delete(FILE);
        LeavesCullingConfig.setLeafModelCullingMode(LeafModelCullingMode.REDUCED);
        LeavesCullingConfig.load();
        assertEquals(LeavesCullingConfig.DEFAULT_LEAF_MODEL_CULLING_MODE, LeavesCullingConfig.getLeafModelCullingMode());
    }
}
