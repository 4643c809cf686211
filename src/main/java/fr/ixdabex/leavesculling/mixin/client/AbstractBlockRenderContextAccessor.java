package fr.ixdabex.leavesculling.mixin.client;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the level and position of the block that Sodium is rendering.
 */
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.model.AbstractBlockRenderContext", remap = false)
public interface AbstractBlockRenderContextAccessor {
    @Accessor("level")
    BlockAndTintGetter leavesCulling$getLevel();

    @Accessor("pos")
    BlockPos leavesCulling$getPos();
}
