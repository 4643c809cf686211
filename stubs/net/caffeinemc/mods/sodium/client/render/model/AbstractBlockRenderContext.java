package net.caffeinemc.mods.sodium.client.render.model;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

/**
 * Stand-in for Sodium's block render context: the level and the position of the block being
 * rendered.
 */
public abstract class AbstractBlockRenderContext {
    protected BlockAndTintGetter level;
    protected BlockPos pos;
}
