/*
 * Checks that electric nodes inside a sub-level are drawn, culled and picked by the wrench at
 * their shown world position, not at their plot position. level() makes a client level with one
 * sub-level: its plot box starts at (1000, 0, 1000) and is shown offset by (-1000, 64, -1000), so
 * the plot node at (1002, 1, 1002) appears at (2, 65, 2). frame() clears the deferred vertex
 * buffer, posts one render-stage event and returns the vertices drawn in that frame.
 */
package dev.example.createfurnitureseats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricBlockEntity;
import com.mrcrayfish.furniture.refurbished.client.DeferredElectricRenderer;
import com.mrcrayfish.furniture.refurbished.client.renderer.blockentity.ElectricBlockEntityRenderer;
import com.mrcrayfish.furniture.refurbished.electricity.ElectricityTicker;
import com.mrcrayfish.furniture.refurbished.electricity.NodeHitResult;
import com.mrcrayfish.furniture.refurbished.item.WrenchItem;

import dev.ryanhcode.sable.Sable;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A node in a sub-level's plot at (1002, 1, 1002), shown in the world at (2, 65, 2). */
class RefurbishedElectricTest {
    /**
     * The block centre (1002.5, 1.5, 1002.5) plus the offset gives (2.5, 65.5, 2.5), the shown
     * vertex the tests expect.
     */
    private static final BlockPos PLOT_NODE = new BlockPos(1002, 1, 1002);
    private static final ElectricBlockEntityRenderer RENDERER = new ElectricBlockEntityRenderer();

    @BeforeAll
    static void start() throws Exception {
        Host.start();
    }

    private static Level level() {
        Level level = new Level(true);
        Sable.HELPER.addSubLevel(level, new AABB(1000, 0, 1000, 1016, 16, 1016), new Vec3(-1000, 64, -1000));
        return level;
    }

    private static List<Vec3> frame() {
        List<Vec3> drawn = DeferredElectricRenderer.get().buffer.vertices;
        // Cleared first so each call returns only this frame's vertices; copyOf snapshots them
        // before the next frame reuses the list.
        drawn.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(new PoseStack()));
        return List.copyOf(drawn);
    }

    @Test
    void subLevelNodesAreDrawnOncePerFrameWhereTheyAreShown() {
        Level level = level();
        // The client instance is given this level, which holds the sub-level.
        Minecraft.getInstance().level = level;
        ElectricBlockEntity node = new ElectricBlockEntity(level, PLOT_NODE, true);
        ElectricBlockEntity post = new ElectricBlockEntity(level, new BlockPos(5, 69, 5), false);
        ElectricBlockEntity lamp = new ElectricBlockEntity(level, new BlockPos(0, 64, 0), false);
        node.connectTo(post);

        // The game's pass found both nodes in view.
        RENDERER.render(lamp);
        RENDERER.render(node);
        Vec3 shown = new Vec3(2.5D, 65.5D, 2.5D);
        // Drawn in this order: the lamp's own centre, then the node's shown centre twice, then the
        // post's centre (5.5, 69.5, 5.5).
        assertEquals(List.of(new Vec3(0.5D, 64.5D, 0.5D), shown, shown, new Vec3(5.5D, 69.5D, 5.5D)), frame());
        // Next frame the pass queued nothing; the sub-level node and its wire are still drawn.
        assertEquals(List.of(shown, shown, new Vec3(5.5D, 69.5D, 5.5D)), frame());
        // Drawing the wire must not remove the post it connects to.
        assertFalse(post.isRemoved());
    }

    @Test
    void subLevelNodesAreCulledByWhereTheyAreShown() {
        Level level = level();
        ElectricBlockEntity node = new ElectricBlockEntity(level, PLOT_NODE, true);
        ElectricBlockEntity lamp = new ElectricBlockEntity(level, new BlockPos(0, 64, 0), false);

        // Seen from z 60 the shown node at z 2.5 is 57.5 blocks away and drawn; from z 70 it is
        // 67.5 away and not drawn. The lamp in the world behaves the same, so the cutoff falls
        // between these two distances either way.
        assertTrue(RENDERER.shouldRender(node, new Vec3(2.5D, 65.5D, 60.0D)));
        assertFalse(RENDERER.shouldRender(node, new Vec3(2.5D, 65.5D, 70.0D)));
        assertTrue(RENDERER.shouldRender(lamp, new Vec3(0.5D, 64.5D, 60.0D)));
        assertFalse(RENDERER.shouldRender(lamp, new Vec3(0.5D, 64.5D, 70.0D)));

        // The node's render box reaches a point 2×10^7 blocks out, while the lamp keeps its own
        // one-block box from (0, 64) to (1, 65).
        assertTrue(RENDERER.getRenderBoundingBox(node).contains(new Vec3(-2.0E7D, 0.0D, 2.0E7D)));
        AABB own = RENDERER.getRenderBoundingBox(lamp);
        assertEquals(List.of(0.0D, 64.0D, 1.0D, 65.0D), List.of(own.minX, own.minY, own.maxX, own.maxY));
    }

    /** Eyes at (2.5, 65.5, -3.5), looking south along the row of nodes at x 2, y 65. */
    private static NodeHitResult wrench(Level level) {
        Player player = new Player(level);
        // Eye height 1.62 is subtracted from the position, so the eyes end up at y 65.5, level
        // with the node centres.
        player.setPos(2.5D, 65.5D - 1.62D, -3.5D);
        // Reach of 20 blocks along the look direction, at partial tick 1.
        return WrenchItem.performNodeRaycast(level, player, 20.0D, 1.0F);
    }

    @Test
    void theWrenchPicksSubLevelNodesWhereTheyAreShown() {
        Level level = level();
        ElectricBlockEntity node = new ElectricBlockEntity(level, PLOT_NODE, true);
        // From eyes at z -3.5, the shown node at z 2 is hit. A node behind it at z 6 changes
        // nothing, while a node in front at z 0 is hit first.
        assertSame(node, wrench(level).getNode());
        ElectricBlockEntity behind = new ElectricBlockEntity(level, new BlockPos(2, 65, 6), false);
        assertSame(node, wrench(level).getNode());
        ElectricBlockEntity before = new ElectricBlockEntity(level, new BlockPos(2, 65, 0), false);
        assertSame(before, wrench(level).getNode());
        assertFalse(behind.isRemoved());
    }

    @Test
    void theWrenchNeverPicksARemovedOrForeignNode() {
        Level level = level();
        ElectricBlockEntity removed = new ElectricBlockEntity(level, PLOT_NODE, true);
        // A removed node gives no hit at all, even though it lies on the ray.
        removed.setRemoved();
        assertNull(wrench(level));

        Level other = level();
        // This node belongs to another level but is added to this level's electricity ticker; the
        // raycast must still find nothing.
        ElectricBlockEntity foreign = new ElectricBlockEntity(level(), PLOT_NODE, true);
        ElectricityTicker.get(other).add(foreign, false);
        assertNull(wrench(other));
        assertTrue(removed.isRemoved() && !foreign.isRemoved());
    }
}
