/*
 * Lets callers visit or ray-pick Refurbished electricity nodes placed in Sable sublevels, working
 * in world space. forEachSableNode reads the ticker's two node maps through reflective fields that
 * initFields resolves once, and it passes on live nodes of the same level whose owner is not
 * removed. raycastSableNodes builds on that walk: it projects each node's interaction box out of
 * its sublevel with projectAabb and keeps the closest hit. The cached fields and the log flag are
 * static and shared by every call and level.
 */
package dev.example.createfurnitureseats;

import com.mojang.logging.LogUtils;
import com.mrcrayfish.furniture.refurbished.electricity.ElectricityTicker;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;
import com.mrcrayfish.furniture.refurbished.electricity.NodeHitResult;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Enumerates the nodes held by Refurbished's ElectricityTicker and keeps only
 * nodes whose position is inside a Sable sublevel.
 *
 * The ticker's internal maps are read by reflection; if they cannot be found
 * or read, a warning is logged once and no nodes are reported.
 */
public final class RefurbishedElectricSableNodes {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set before the lookup is attempted, so a failed lookup is not retried on later calls.
     */
    private static boolean fieldsInitialized;
    private static Field modulesField;
    private static Field sourcesField;
    /**
     * One flag covers both failure sites, so a warning from either place suppresses later ones.
     */
    private static boolean fieldFailureLogged;

    private RefurbishedElectricSableNodes() {
    }

    public static void forEachSableNode(Level level, Consumer<IElectricityNode> consumer) {
        if (level == null || consumer == null) {
            return;
        }

        ElectricityTicker ticker;
        try {
            // A failure getting the ticker ends the walk quietly, with no nodes reported.
            ticker = ElectricityTicker.get(level);
        } catch (Throwable ignored) {
            return;
        }
        if (ticker == null) {
            return;
        }

        initFields();
        if (modulesField == null || sourcesField == null) {
            return;
        }

        // The set compares nodes by identity, not equals, so a node held in both maps reaches the
        // consumer once.
        Set<IElectricityNode> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        // Modules are visited before sources; each visitMap call has its own try, so a failure in
        // the first map does not skip the second.
        visitMap(level, ticker, modulesField, visited, consumer);
        visitMap(level, ticker, sourcesField, visited, consumer);
    }

    private static void visitMap(Level level,
                                 ElectricityTicker ticker,
                                 Field field,
                                 Set<IElectricityNode> visited,
                                 Consumer<IElectricityNode> consumer) {
        try {
            Object raw = field.get(ticker);
            if (!(raw instanceof Map<?, ?> map)) {
                return;
            }

            // Map values are expected to be weak references; other values, and references whose
            // node has been collected, are skipped.
            for (Object value : map.values()) {
                if (!(value instanceof WeakReference<?> ref)) {
                    continue;
                }

                Object nodeObject = ref.get();
                // visited.add doubles as the duplicate check, returning false for a node already
                // seen.
                if (!(nodeObject instanceof IElectricityNode node) || !visited.add(node)) {
                    continue;
                }

                Level nodeLevel = node.getNodeLevel();
                BlockPos nodePos = node.getNodePosition();
                // The level is compared by reference, so only nodes belonging to this exact level
                // object pass.
                if (nodeLevel != level
                        || nodePos == null
                        || !SableSublevelCompat.isInSublevel(level, nodePos)) {
                    continue;
                }

                // Nodes with a removed owner are skipped; nodes with no owner at all are kept.
                if (node.getNodeOwner() != null && node.getNodeOwner().isRemoved()) {
                    continue;
                }

                consumer.accept(node);
            }
        } catch (Throwable t) {
            if (!fieldFailureLogged) {
                fieldFailureLogged = true;
                LOGGER.warn("[CreateFurnitureSeatsCompat] Could not enumerate Refurbished electricity nodes for Sable", t);
            }
        }
    }

    private static synchronized void initFields() {
        if (fieldsInitialized) {
            return;
        }
        fieldsInitialized = true;
        try {
            modulesField = ElectricityTicker.class.getDeclaredField("modules");
            sourcesField = ElectricityTicker.class.getDeclaredField("sources");
            // getDeclaredField also finds non-public fields, and setAccessible lets field.get read
            // them.
            modulesField.setAccessible(true);
            sourcesField.setAccessible(true);
        } catch (Throwable t) {
            // Both fields are cleared together, so forEachSableNode's null check halts enumeration
            // if either lookup failed.
            modulesField = null;
            sourcesField = null;
            if (!fieldFailureLogged) {
                fieldFailureLogged = true;
                LOGGER.warn("[CreateFurnitureSeatsCompat] Refurbished ElectricityTicker layout changed; Sable overlay bridge disabled", t);
            }
        }
    }

    public static NodeHitResult raycastSableNodes(Level level, Player player, double reach, float partialTick) {
        if (level == null || player == null || reach <= 0.0) {
            return null;
        }

        Vec3 start = player.getEyePosition(partialTick);
        Vec3 view = player.getViewVector(partialTick);
        Vec3 end = start.add(view.scale(reach));
        // One-element arrays let the lambda update the best hit and its distance, since captured
        // locals must be effectively final.
        NodeHitResult[] best = new NodeHitResult[]{null};
        double[] bestDistanceSq = new double[]{Double.POSITIVE_INFINITY};

        forEachSableNode(level, node -> {
            AABB localBox;
            try {
                // Each side grows by 0.0625, so a box spanning 0 to 1 becomes -0.0625 to 1.0625; a
                // node whose box cannot be read is skipped.
                localBox = node.getPositionedNodeInteractBox().inflate(0.0625D);
            } catch (Throwable ignored) {
                return;
            }

            AABB globalBox = projectAabb(level, localBox);
            java.util.Optional<Vec3> hit = globalBox.clip(start, end);
            if (hit.isEmpty()) {
                return;
            }

            // Squared distances are enough to rank hits; on equal distance the node found first is
            // kept.
            double distanceSq = start.distanceToSqr(hit.get());
            if (distanceSq < bestDistanceSq[0]) {
                bestDistanceSq[0] = distanceSq;
                best[0] = new NodeHitResult(hit.get(), node.getNodePosition(), node);
            }
        });

        // Null when no node box is crossed within reach.
        return best[0];
    }

    public static AABB projectAabb(Level level, AABB box) {
        if (level == null || box == null) {
            return box;
        }

        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        // Every one of the eight corners is projected, because projecting only the min and max
        // corners could miss corners that end up outermost; the result is the smallest
        // axis-aligned box holding all projected corners. When projectOut returns corners
        // unchanged, the same box comes back.
        for (int xi = 0; xi < 2; xi++) {
            for (int yi = 0; yi < 2; yi++) {
                for (int zi = 0; zi < 2; zi++) {
                    Vec3 corner = new Vec3(
                            xi == 0 ? box.minX : box.maxX,
                            yi == 0 ? box.minY : box.maxY,
                            zi == 0 ? box.minZ : box.maxZ
                    );
                    Vec3 projected = SableSublevelCompat.projectOut(level, corner);
                    minX = Math.min(minX, projected.x);
                    minY = Math.min(minY, projected.y);
                    minZ = Math.min(minZ, projected.z);
                    maxX = Math.max(maxX, projected.x);
                    maxY = Math.max(maxY, projected.y);
                    maxZ = Math.max(maxZ, projected.z);
                }
            }
        }

        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
