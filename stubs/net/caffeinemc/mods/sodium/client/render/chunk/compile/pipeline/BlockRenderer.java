package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.render.model.AbstractBlockRenderContext;
import net.caffeinemc.mods.sodium.client.render.model.MutableQuadViewImpl;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Sodium's chunk mesh block renderer: feeds each quad of a block's model through one
 * mutable quad to processQuad, which adds it to that block's mesh.
 */
public class BlockRenderer extends AbstractBlockRenderContext {
    /**
     * The quads of the last rendered block, in the layout of MutableQuadViewImpl.vertices.
     */
    public final List<float[]> mesh = new ArrayList<>();
    private final MutableQuadViewImpl quad = new MutableQuadViewImpl();

    public BlockRenderer(BlockAndTintGetter level) {
        this.level = level;
    }

    public void renderModel(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin) {
        this.pos = pos;
        mesh.clear();
        for (float[] modelQuad : model.quads()) {
            System.arraycopy(modelQuad, 0, quad.vertices, 0, quad.vertices.length);
            processQuad(quad);
        }
    }

    protected void processQuad(MutableQuadViewImpl quad) {
        mesh.add(quad.vertices.clone());
    }
}
