/*
 * main starts the named loader first, then reads the scene. box lines add six faces to the single
 * leaf model, and other lines place a block, tagged as leaves when its id ends in "leaves". Every
 * placed block, leaf or not, is meshed with that one model, and any empty position reads as air.
 * meshChunks prints the meshes; it runs once and is then handed to the video settings screen as
 * its renderer reload.
 */
package net.minecraft.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer;
import net.fabricmc.loader.FabricLoader;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;

/**
 * Stand-in for the game (Minecraft): starts a mod loader, reads a scene (see the README), meshes
 * each block with the scene's leaf model through Sodium's BlockRenderer, then opens Sodium's video
 * settings.
 */
public final class Minecraft {
    private static final BlockState AIR = new BlockState("air", Set.of());

    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "fabric" -> FabricLoader.start();
            case "neoforge" -> ModLoader.start();
            default -> throw new IllegalArgumentException("Unknown mod loader " + args[0]);
        }

        List<float[]> quads = new ArrayList<>();
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].equals("box")) {
                addBox(quads, words);
            } else if (!words[0].isEmpty()) {
                Set<String> tags = words[0].endsWith("leaves") ? Set.of(BlockTags.LEAVES) : Set.of();
                blocks.put(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])),
                    new BlockState(words[0], tags));
            }
        }
        BlockStateModel leafModel = new BlockStateModel(quads);

        Runnable meshChunks = () -> {
            BlockRenderer renderer = new BlockRenderer(pos -> blocks.getOrDefault(pos, AIR));
            for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
                BlockPos pos = block.getKey();
                renderer.renderModel(leafModel, block.getValue(), pos, pos);
                System.out.printf("%s at %d %d %d: %d quads%n", block.getValue().id(), pos.x(), pos.y(), pos.z(), renderer.mesh.size());
                for (float[] quad : renderer.mesh) {
                    StringBuilder text = new StringBuilder(" ");
                    for (int vertex = 0; vertex < 4; vertex++) {
                        text.append(String.format(Locale.ROOT, " (%.3f %.3f %.3f)", quad[vertex * 5], quad[vertex * 5 + 1], quad[vertex * 5 + 2]));
                    }
                    System.out.println(text);
                }
            }
        };
        meshChunks.run();
        VideoSettingsScreen.open(args.length > 2 ? args[2] : null, meshChunks);
    }

    /**
     * Adds the six faces of a box; each face's UVs are its positions on its two other axes.
     */
    private static void addBox(List<float[]> quads, String[] words) {
        for (int axis = 0; axis < 3; axis++) {
            for (int end = 0; end < 2; end++) {
                float[] quad = new float[20];
                for (int vertex = 0; vertex < 4; vertex++) {
                    // The face's corners in turn: from-from, to-from, to-to, from-to on its other axes.
                    int[] ends = {end, vertex == 1 || vertex == 2 ? 1 : 0, vertex / 2};
                    for (int i = 0; i < 3; i++) {
                        float value = Float.parseFloat(words[1 + 3 * ends[i] + (axis + i) % 3]) / 16.0F;
                        quad[vertex * 5 + (axis + i) % 3] = value;
                        if (i > 0) {
                            quad[vertex * 5 + 2 + i] = value;
                        }
                    }
                }
                quads.add(quad);
            }
        }
    }
}
