package net.minecraft.world.level.block.state;

import java.util.Set;

/**
 * Stand-in for the game's block state: a block id and the tags its block carries.
 */
public record BlockState(String id, Set<String> tags) {
    public boolean is(String tag) {
        return tags.contains(tag);
    }
}
