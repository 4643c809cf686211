package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

/**
 * Stand-in for the game's baked block model: its quads, each four vertices of x, y, z (block
 * units) and u, v.
 */
public record BlockStateModel(List<float[]> quads) {
}
