/*
 * End-to-end tests that start the game's main class in a separate JVM, with the test's temp folder
 * as working directory, after optionally seeding the config file there. They then assert on the
 * printed text. meshes parses that text into quad lists per block, and fullFace tells whole
 * unit-cube faces from smaller model pieces, so culling is checked by comparing runs in different
 * modes. One test instead builds the mod inside a class loader that hides Sodium's classes.
 */
package fr.ixdabex.leavesculling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the stand-in game as the README does, each start in its own JVM and game directory.
class StartTest {
    /**
     * The path is relative to the test JVM's working directory, so it is made absolute before any
     * start: the child process runs inside gameDir, where the relative path would not resolve.
     */
    private static final String SCENE = Path.of("../stubs/net/minecraft/client/main/sample.scene").toAbsolutePath().toString();
    private static final String MODE_LABELS = "Values: Off, Reduced, External";

    /**
     * JUnit gives each test method a new empty folder, so config files never carry over between
     * tests. Within one test, every start shares the folder, and a later start reads what an
     * earlier one saved.
     */
    @TempDir
    Path gameDir;

    private String start(String savedMode, String... args) throws Exception {
        // With null, any file left by an earlier start in the same test is kept as it is.
        if (savedMode != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/leaves_culling_3d.properties"), "leafModelCullingMode=" + savedMode);
        }
        // The child uses the same java binary and class path as the test JVM.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main"));
        command.addAll(List.of(args));
        // Merging stderr into stdout puts logged errors into the returned text and into failure
        // messages.
        Process process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child can never block on a full output pipe
        // while the test waits for it to exit.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    @Test
    void fabricStartLoadsTheSavedModeAndShowsTheOptionsPage() throws Exception {
        String output = start("REDUCED", "fabric", SCENE);
        assertTrue(output.contains("3D Leaves Culling 1.0.0+26.3 initialized"), output);
        assertTrue(output.contains("Current: Reduced"), output);
        assertTrue(output.contains(MODE_LABELS), output);
        assertFalse(output.contains("leaves_culling_3d.options"), output);
    }

    @Test
    void neoForgeStartHandsTheOptionsPageToSodium() throws Exception {
        String output = start(null, "neoforge", SCENE);
        assertTrue(output.contains("registered ConfigEntryPoint with Sodium ConfigManager"), output);
        assertTrue(output.contains("Leaf Model Culling [impact MEDIUM, flags [REQUIRES_RENDERER_RELOAD]]"), output);
        assertTrue(output.contains(MODE_LABELS), output);
    }

    @Test
    void neoForgeModWithoutSodiumStillLoadsItsConfig() throws Exception {
        // This test runs in the test JVM itself, so this path is relative to that JVM's working
        // directory, not to gameDir. It is the same file LeavesCullingConfigTest writes and
        // deletes, and it stays there afterwards.
        Path file = Path.of("config/leaves_culling_3d.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "leafModelCullingMode=EXTERNAL");
        // Sodium classes are refused outright. Classes under "fr." are defined by this loader
        // rather than taken from the parent, so the mod and its config get fresh copies with their
        // own static state. Every other class is delegated to the parent as usual.
        ClassLoader withoutSodium = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("net.caffeinemc.")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.startsWith("fr.")) {
                    return super.loadClass(name, resolve);
                }
                try {
                    byte[] bytes = getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // stderr is swapped out only while the mod is constructed, because that is where the
        // failed Sodium registration is expected to be logged. finally restores it even if the
        // constructor throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Class.forName(LeavesCulling3D.class.getName(), true, withoutSodium).getConstructor().newInstance();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("failed to register with Sodium ConfigManager"), log.toString());
        // The config class must come through the same loader, because the parent's copy has
        // separate static state and would not see what the mod constructor loaded. Reflection and
        // toString are needed because this copy's types differ from the test's own.
        Class<?> config = Class.forName("fr.ixdabex.leavesculling.client.config.LeavesCullingConfig", true, withoutSodium);
        assertEquals("EXTERNAL", config.getMethod("getLeafModelCullingMode").invoke(null).toString());
    }

    @Test
    void leafQuadsAreCulledInTheSavedMode() throws Exception {
        Map<String, List<String>> off = meshes(start("OFF", "fabric", SCENE));
        Map<String, List<String>> reduced = meshes(start("REDUCED", "fabric", SCENE));
        Map<String, List<String>> external = meshes(start("EXTERNAL", "neoforge", SCENE));
        String enclosed = "oak_leaves at 1 1 1";
        String top = "oak_leaves at 1 2 1";
        // Stone is not a leaf, so its mesh must be the same in every mode.
        assertEquals(off.get("stone at 3 1 1"), reduced.get("stone at 3 1 1"));
        assertEquals(off.get("stone at 3 1 1"), external.get("stone at 3 1 1"));
        // REDUCED must drop every piece of the enclosed block that is not a full face, while
        // keeping exactly the full faces that OFF has.
        assertEquals(fullFaces(off.get(enclosed)), reduced.get(enclosed));
        assertEquals(off.get(top), reduced.get(top));

        // The top block has leaves only below it: every other piece lies beyond one of its other sides.
        assertEquals(fullFaces(off.get(top)), fullFaces(external.get(top)));
        // Each predicate tests whether one vertex lies on or beyond one exposed side of the top
        // block: top (y ≥ 1), the two z sides, then the two x sides. There is no y ≤ 0 side
        // because leaves lie below. A piece passes only if all four of its vertices satisfy the
        // same side.
        List<Predicate<float[]>> visibleSides = List.of(p -> p[1] >= 1, p -> p[2] <= 0, p -> p[2] >= 1, p -> p[0] <= 0, p -> p[0] >= 1);
        List<String> pieces = external.get(top).stream().filter(quad -> !fullFace(quad)).toList();
        assertFalse(pieces.isEmpty());
        for (String piece : pieces) {
            // Turns a quad line into twelve numbers, x y z for each vertex in turn.
            String[] n = piece.replaceAll("[()]", "").trim().split("\\s+");
            assertTrue(visibleSides.stream().anyMatch(side -> IntStream.range(0, 4).allMatch(v -> side.test(new float[] {
                Float.parseFloat(n[3 * v]), Float.parseFloat(n[3 * v + 1]), Float.parseFloat(n[3 * v + 2])}))), piece);
        }
    }

    @Test
    void choosingAModeSavesItAndRemeshes() throws Exception {
        // The extra argument is the value chosen on the video settings screen. Choosing it saves
        // the mode and triggers the remesh in this same process.
        String chosen = start(null, "fabric", SCENE, "external");
        Path file = gameDir.resolve("config/leaves_culling_3d.properties");
        assertTrue(Files.readString(file).contains("=EXTERNAL"));
        String next = start(null, "neoforge", SCENE);
        assertTrue(next.contains("Current: External"), next);
        // The substring starts at the reload line, which skips the first mesh pass and the "Video
        // Settings" header. meshes therefore parses only the remeshed blocks. meshes(chosen) on
        // the whole text gives the first pass, made with the default mode.
        Map<String, List<String>> remeshed = meshes(chosen.substring(chosen.indexOf("Renderer reload")));
        assertEquals(meshes(next), remeshed);
        assertNotEquals(meshes(chosen), remeshed);

        // A value no option allows must leave the mode, the file and the mesh unchanged, with no
        // reload.
        String refused = start("REDUCED", "fabric", SCENE, "sideways");
        assertTrue(refused.contains("nothing changed") && !refused.contains("Renderer reload"), refused);
        assertTrue(Files.readString(file).contains("=REDUCED"));
    }

    // The quads printed for each block, by "ID at X Y Z", up to the video settings.
    private static Map<String, List<String>> meshes(String output) {
        Map<String, List<String>> meshes = new LinkedHashMap<>();
        List<String> quads = null;
        // Quad lines begin with two spaces and "(", because Minecraft starts each one with " " and
        // then appends " (". Each one goes into the list of the most recent header line.
        for (String line : output.split("\n")) {
            if (line.equals("Video Settings")) {
                break;
            } else if (line.contains(" quads")) {
                // The key is the text before the colon, for example "oak_leaves at 1 1 1".
                meshes.put(line.substring(0, line.indexOf(':')), quads = new ArrayList<>());
            } else if (line.startsWith("  (")) {
                quads.add(line);
            }
        }
        return meshes;
    }

    private static List<String> fullFaces(List<String> quads) {
        return quads.stream().filter(StartTest::fullFace).toList();
    }

    private static boolean fullFace(String quad) {
        // Removes every "0.000" or "1.000" together with spaces and brackets, so only a quad whose
        // twelve coordinates are all 0 or 1 leaves an empty string. Example: "(0.000 1.000
        // 0.000)…" gives true, while any "0.250" remains and gives false.
        return quad.replaceAll("[01]\\.000|[ ()]", "").isEmpty();
    }
}
