/*
 * Hooks Sodium's block renderer to trim the quads of leaf block models that are not whole block
 * faces. The renderModel head and return hooks set and clear a per-thread leaf flag, and the
 * processQuad head hook reads it before acting. In REDUCED mode a quad is dropped when all six
 * neighbours are leaves. In EXTERNAL mode the quad is clipped against the unit cube, only the
 * pieces past sides with a non-leaf neighbour are fed back through processQuad as triangles, and
 * the original quad is cancelled.
 */
package fr.ixdabex.leavesculling.mixin.client;

import fr.ixdabex.leavesculling.client.config.LeafModelCullingMode;
import fr.ixdabex.leavesculling.client.config.LeavesCullingConfig;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.render.model.MutableQuadViewImpl;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Culls redundant quads from leaf models at the common model-renderer boundary.
 */
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer", remap = false)
public abstract class SodiumBlockRendererMixin {
    /**
     * Tolerance in block units for the plane, boundary and clipping tests, so a vertex within
     * 0.001 of a face counts as lying on it.
     */
    private static final float EPSILON = 0.001F;
    /**
     * Cached once and iterated in ordinal order, so index i lines up with SIDE_ORDER[i].
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    // One bit per direction, in Direction ordinal order
    private static final int SIDE_DOWN = 1;
    private static final int SIDE_UP = 2;
    private static final int SIDE_NORTH = 4;
    private static final int SIDE_SOUTH = 8;
    private static final int SIDE_WEST = 16;
    private static final int SIDE_EAST = 32;
    /**
     * Equals 63, with all six bits set; EXTERNAL mode gets the visible sides by removing the
     * occupied ones from it.
     */
    private static final int ALL_SIDES = SIDE_DOWN | SIDE_UP | SIDE_NORTH | SIDE_SOUTH | SIDE_WEST | SIDE_EAST;
    /**
     * Maps a Direction ordinal to its bit, and also fixes the order in which sides claim the
     * clipped regions.
     */
    private static final int[] SIDE_ORDER = {
        SIDE_DOWN,
        SIDE_UP,
        SIDE_NORTH,
        SIDE_SOUTH,
        SIDE_WEST,
        SIDE_EAST
    };

    /**
     * True only between the head and the return of renderModel for a block in the leaves tag. Each
     * thread has its own value, so a render on one thread never sees another thread's flag.
     */
    private static final ThreadLocal<Boolean> leavesCulling$currentBlockIsLeaf =
        ThreadLocal.withInitial(() -> false);
    /**
     * Set while this mixin feeds its own clipped triangles back into processQuad, so those
     * re-entrant calls pass through without being culled or clipped again.
     */
    private static final ThreadLocal<Boolean> leavesCulling$processingClippedQuad =
        ThreadLocal.withInitial(() -> false);

    /**
     * Sodium's own quad handler; calling it re-enters the head injection below, which the
     * clipped-quad flag turns into a no-op.
     */
    @Shadow
    protected abstract void processQuad(MutableQuadViewImpl quad);

    @Inject(method = "renderModel", at = @At("HEAD"))
    private void leavesCulling$rememberLeafState(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin, CallbackInfo ci) {
        leavesCulling$currentBlockIsLeaf.set(state.is(BlockTags.LEAVES));
    }

    @Inject(method = "renderModel", at = @At("RETURN"))
    private void leavesCulling$clearLeafState(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin, CallbackInfo ci) {
        // Reset so that quads processed outside renderModel are never treated as leaf quads.
        leavesCulling$currentBlockIsLeaf.set(false);
    }

    @Inject(method = "processQuad", at = @At("HEAD"), cancellable = true)
    private void leavesCulling$cullInternal3dLeafQuad(MutableQuadViewImpl quad, CallbackInfo ci) {
        // Leaves alone the triangles this mixin is emitting itself and the quads of non-leaf
        // blocks.
        if (leavesCulling$processingClippedQuad.get() || !leavesCulling$currentBlockIsLeaf.get()) {
            return;
        }

        LeafModelCullingMode mode = LeavesCullingConfig.getLeafModelCullingMode();
        if (mode == LeafModelCullingMode.OFF) {
            return;
        }

        // Quads spanning a whole block face are left untouched.
        if (leavesCulling$isFullCubeFace(quad)) {
            return;
        }

        // Level and position come from the render context through an accessor; without either, no
        // neighbour can be checked and the quad renders unchanged.
        AbstractBlockRenderContextAccessor context = (AbstractBlockRenderContextAccessor) this;
        BlockAndTintGetter level = context.leavesCulling$getLevel();
        BlockPos pos = context.leavesCulling$getPos();
        if (level == null || pos == null) {
            return;
        }

        // REDUCED drops the quad only when all six neighbours are leaves. Otherwise it falls
        // through and, since the mode is not EXTERNAL, the quad renders as is.
        if (mode == LeafModelCullingMode.REDUCED
            && leavesCulling$isCompletelyEnclosedByLeaves(level, pos)) {
            ci.cancel();
            return;
        }

        // Example: leaves above and below give occupied = 1|2 = 3 and visible = 63 & ~3 = 60, the
        // four horizontal sides. The original quad is always cancelled here and only its clipped
        // pieces are rendered, so a quad with no part past a visible side disappears entirely.
        if (mode == LeafModelCullingMode.EXTERNAL) {
            int occupiedSides = leavesCulling$getOccupiedSides(level, pos);
            int visibleSides = ALL_SIDES & ~occupiedSides;
            List<List<ClippedVertex>> visiblePolygons = leavesCulling$buildVisibleSidePolygons(quad, visibleSides);

            if (!visiblePolygons.isEmpty()) {
                leavesCulling$renderClippedPolygons(quad, visiblePolygons);
            }

            ci.cancel();
        }
    }

    /**
     * Builds a bitmask of the sides whose adjacent block is in the leaves tag, using the
     * ordinal-aligned bits from SIDE_ORDER.
     */
    private static int leavesCulling$getOccupiedSides(BlockAndTintGetter level, BlockPos pos) {
        int occupiedSides = 0;
        for (int index = 0; index < DIRECTIONS.length; index++) {
            if (level.getBlockState(pos.relative(DIRECTIONS[index])).is(BlockTags.LEAVES)) {
                occupiedSides |= SIDE_ORDER[index];
            }
        }
        return occupiedSides;
    }

    /**
     * Rewrites the incoming quad in place for each triangle and passes it to processQuad, then
     * restores the quad's original vertices.
     */
    private void leavesCulling$renderClippedPolygons(MutableQuadViewImpl quad, List<List<ClippedVertex>> polygons) {
        // Takes a snapshot so the quad can be restored afterwards. Colour and light are taken by
        // slot index, so each emitted vertex reuses the colour and light of the original vertex in
        // the same slot, not an interpolated value.
        ClippedVertex[] original = new ClippedVertex[4];
        int[] colors = new int[4];
        int[] lights = new int[4];

        for (int vertex = 0; vertex < 4; vertex++) {
            original[vertex] = leavesCulling$readVertex(quad, vertex);
            colors[vertex] = quad.baseColor(vertex);
            lights[vertex] = quad.getLight(vertex);
        }

        // Must be set before processQuad is called below, or each triangle would be culled and
        // clipped a second time.
        leavesCulling$processingClippedQuad.set(Boolean.TRUE);
        try {
            for (List<ClippedVertex> polygon : polygons) {
                // Fan-triangulate each clipped polygon; every triangle is emitted as a quad
                // whose last vertex repeats the third one.
                for (int vertex = 1; vertex < polygon.size() - 1; vertex++) {
                    leavesCulling$writeVertex(quad, 0, polygon.getFirst(), colors[0], lights[0]);
                    leavesCulling$writeVertex(quad, 1, polygon.get(vertex), colors[1], lights[1]);
                    leavesCulling$writeVertex(quad, 2, polygon.get(vertex + 1), colors[2], lights[2]);
                    leavesCulling$writeVertex(quad, 3, polygon.get(vertex + 1), colors[3], lights[3]);
                    this.processQuad(quad);
                }
            }
        } finally {
            // Runs even if processQuad throws, so the quad gets back its positions, UVs, colours
            // and lights and the flag is cleared for later quads.
            for (int vertex = 0; vertex < 4; vertex++) {
                leavesCulling$writeVertex(quad, vertex, original[vertex], colors[vertex], lights[vertex]);
            }
            leavesCulling$processingClippedQuad.set(Boolean.FALSE);
        }
    }

    private static void leavesCulling$writeVertex(MutableQuadViewImpl quad, int index, ClippedVertex vertex, int color, int light) {
        quad.setPos(index, vertex.x(), vertex.y(), vertex.z());
        quad.setUV(index, vertex.u(), vertex.v());
        quad.setColor(index, color);
        quad.setLight(index, light);
    }

    /**
     * Returns one convex polygon per visible side, holding the part of the quad that lies beyond
     * that side's face of the unit cube.
     */
    private static List<List<ClippedVertex>> leavesCulling$buildVisibleSidePolygons(MutableQuadViewImpl quad, int visibleSides) {
        List<ClippedVertex> original = new ArrayList<>(4);
        for (int vertex = 0; vertex < 4; vertex++) {
            original.add(leavesCulling$readVertex(quad, vertex));
        }

        List<List<ClippedVertex>> polygons = new ArrayList<>(6);
        int previousVisibleSides = 0;
        for (int side : SIDE_ORDER) {
            if ((visibleSides & side) == 0) {
                continue;
            }

            // Keeps the part at or past this side's face, then cuts away whatever lies past any
            // earlier visible side. A corner region beyond two visible faces is therefore emitted
            // only once, by whichever side comes first in SIDE_ORDER.
            List<ClippedVertex> polygon = leavesCulling$clipOutsideSide(new ArrayList<>(original), side);
            for (int previousSide : SIDE_ORDER) {
                if ((previousVisibleSides & previousSide) != 0) {
                    polygon = leavesCulling$clipInsideSide(polygon, previousSide);
                }
            }

            // Fewer than three vertices means the quad has no area beyond this side.
            if (polygon.size() >= 3) {
                polygons.add(polygon);
            }
            previousVisibleSides |= side;
        }
        return polygons;
    }

    /**
     * Keeps the half-space beyond the given face: y <= 0 for DOWN and y >= 1 for UP, with z for
     * north and south and x for west and east. The default branch handles EAST.
     */
    private static List<ClippedVertex> leavesCulling$clipOutsideSide(List<ClippedVertex> polygon, int side) {
        return switch (side) {
            case SIDE_DOWN -> leavesCulling$clip(polygon, 1, 0.0F, false);
            case SIDE_UP -> leavesCulling$clip(polygon, 1, 1.0F, true);
            case SIDE_NORTH -> leavesCulling$clip(polygon, 2, 0.0F, false);
            case SIDE_SOUTH -> leavesCulling$clip(polygon, 2, 1.0F, true);
            case SIDE_WEST -> leavesCulling$clip(polygon, 0, 0.0F, false);
            default -> leavesCulling$clip(polygon, 0, 1.0F, true);
        };
    }

    /**
     * Keeps the opposite half-space, on the cube's side of the face; both half-spaces include the
     * face plane within EPSILON.
     */
    private static List<ClippedVertex> leavesCulling$clipInsideSide(List<ClippedVertex> polygon, int side) {
        return switch (side) {
            case SIDE_DOWN -> leavesCulling$clip(polygon, 1, 0.0F, true);
            case SIDE_UP -> leavesCulling$clip(polygon, 1, 1.0F, false);
            case SIDE_NORTH -> leavesCulling$clip(polygon, 2, 0.0F, true);
            case SIDE_SOUTH -> leavesCulling$clip(polygon, 2, 1.0F, false);
            case SIDE_WEST -> leavesCulling$clip(polygon, 0, 0.0F, true);
            default -> leavesCulling$clip(polygon, 0, 1.0F, false);
        };
    }

    /**
     * One Sutherland–Hodgman pass against an axis-aligned plane. It walks each edge, starting from
     * the last vertex, and adds a crossing point whenever an edge changes side, then adds each
     * kept vertex. A convex input stays convex and can gain one vertex.
     */
    private static List<ClippedVertex> leavesCulling$clip(List<ClippedVertex> input,
                                                          int axis,
                                                          float boundary,
                                                          boolean keepGreater) {
        if (input.isEmpty()) {
            return input;
        }

        List<ClippedVertex> output = new ArrayList<>(input.size() + 1);
        ClippedVertex previous = input.getLast();
        boolean previousInside = leavesCulling$isInside(previous, axis, boundary, keepGreater);

        for (ClippedVertex current : input) {
            boolean currentInside = leavesCulling$isInside(current, axis, boundary, keepGreater);

            if (currentInside != previousInside) {
                float previousCoordinate = leavesCulling$coordinate(previous, axis);
                float currentCoordinate = leavesCulling$coordinate(current, axis);
                // The two endpoints lie on opposite sides, so their coordinates differ and the
                // divisor is nonzero. Example: previous y = -0.5, current y = 0.5 and boundary 0
                // give amount 0.5, a new vertex at y = 0 with halfway UVs.
                float amount = (boundary - previousCoordinate) / (currentCoordinate - previousCoordinate);
                output.add(leavesCulling$interpolate(previous, current, amount));
            }

            if (currentInside) {
                output.add(current);
            }

            previous = current;
            previousInside = currentInside;
        }

        return output;
    }

    private static boolean leavesCulling$isInside(ClippedVertex vertex,
                                                  int axis,
                                                  float boundary,
                                                  boolean keepGreater) {
        float coordinate = leavesCulling$coordinate(vertex, axis);
        // EPSILON widens the kept side, so a vertex lying on the boundary is kept by both the
        // inside and the outside tests.
        return keepGreater ? coordinate >= boundary - EPSILON : coordinate <= boundary + EPSILON;
    }

    private static ClippedVertex leavesCulling$interpolate(ClippedVertex first,
                                                           ClippedVertex second,
                                                           float amount) {
        // Position and UV are interpolated together, so the texture stays fixed to the surface
        // wherever the quad is cut.
        return new ClippedVertex(
            leavesCulling$lerp(first.x(), second.x(), amount),
            leavesCulling$lerp(first.y(), second.y(), amount),
            leavesCulling$lerp(first.z(), second.z(), amount),
            leavesCulling$lerp(first.u(), second.u(), amount),
            leavesCulling$lerp(first.v(), second.v(), amount)
        );
    }

    private static float leavesCulling$lerp(float first, float second, float amount) {
        return first + (second - first) * amount;
    }

    private static ClippedVertex leavesCulling$readVertex(MutableQuadViewImpl quad, int vertex) {
        return new ClippedVertex(
            quad.getX(vertex),
            quad.getY(vertex),
            quad.getZ(vertex),
            quad.getTexU(vertex),
            quad.getTexV(vertex)
        );
    }

    private static float leavesCulling$coordinate(ClippedVertex vertex, int axis) {
        return switch (axis) {
            case 0 -> vertex.x();
            case 1 -> vertex.y();
            default -> vertex.z();
        };
    }

    private record ClippedVertex(float x, float y, float z, float u, float v) {
    }

    /**
     * True only when all six neighbours are in the leaves tag; stops at the first neighbour that
     * is not.
     */
    private static boolean leavesCulling$isCompletelyEnclosedByLeaves(BlockAndTintGetter level, BlockPos pos) {
        for (Direction direction : DIRECTIONS) {
            if (!level.getBlockState(pos.relative(direction)).is(BlockTags.LEAVES)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes vertex 0's coordinate on each axis as a candidate plane. If that value is 0 or 1, it
     * requires all four vertices on that plane and their extent on the other two axes to reach
     * both 0 and 1. Example: a top face with y = 1 and x, z in {0, 1} qualifies, but an inset face
     * from 0.1 to 0.9 does not.
     */
    private static boolean leavesCulling$isFullCubeFace(MutableQuadViewImpl quad) {
        for (int planeAxis = 0; planeAxis < 3; planeAxis++) {
            float plane = leavesCulling$coordinate(quad, 0, planeAxis);
            if (!leavesCulling$isBoundary(plane)) {
                continue;
            }

            int axisA = (planeAxis + 1) % 3;
            int axisB = (planeAxis + 2) % 3;
            // The minimums start at 1 and the maximums at 0, so the first coplanar vertex replaces
            // all four.
            float minA = 1.0F;
            float minB = 1.0F;
            float maxA = 0.0F;
            float maxB = 0.0F;
            boolean coplanar = true;

            for (int vertex = 0; vertex < 4; vertex++) {
                if (!leavesCulling$nearlyEqual(leavesCulling$coordinate(quad, vertex, planeAxis), plane)) {
                    coplanar = false;
                    break;
                }

                float coordinateA = leavesCulling$coordinate(quad, vertex, axisA);
                float coordinateB = leavesCulling$coordinate(quad, vertex, axisB);
                minA = Math.min(minA, coordinateA);
                minB = Math.min(minB, coordinateB);
                maxA = Math.max(maxA, coordinateA);
                maxB = Math.max(maxB, coordinateB);
            }

            if (coplanar
                    && minA <= EPSILON
                    && minB <= EPSILON
                    && maxA >= 1.0F - EPSILON
                    && maxB >= 1.0F - EPSILON) {
                return true;
            }
        }

        return false;
    }

    private static boolean leavesCulling$isBoundary(float value) {
        return leavesCulling$nearlyEqual(value, 0.0F) || leavesCulling$nearlyEqual(value, 1.0F);
    }

    private static boolean leavesCulling$nearlyEqual(float first, float second) {
        return Math.abs(first - second) <= EPSILON;
    }

    private static float leavesCulling$coordinate(MutableQuadViewImpl quad, int vertex, int axis) {
        return switch (axis) {
            case 0 -> quad.getX(vertex);
            case 1 -> quad.getY(vertex);
            default -> quad.getZ(vertex);
        };
    }
}
