package net.minecraft.tags;

/**
 * Stand-in for the game's block tags: the one tag the mod reads.
 */
public final class BlockTags {
    public static final String LEAVES = "minecraft:leaves";
}
