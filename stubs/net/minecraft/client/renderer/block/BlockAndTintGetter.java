package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the game's read access to the blocks of a level.
 */
public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);
}
