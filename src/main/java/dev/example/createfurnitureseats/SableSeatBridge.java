/*
 * Lets a player sit on supported furniture blocks that lie inside a Sable sublevel by spawning a
 * Create SeatEntity tagged through SableBridgeSeatAccess, instead of the furniture's own seat
 * handling. Each public entry point runs trySitOnSableSeat and turns its BridgeResult into the
 * type its caller expects, with null meaning the caller should continue its normal handling. The
 * Sable helper and the furniture seat entity classes are looked up by reflection once and cached
 * in static fields, each with its own initialized flag, so an absent library leaves null handles
 * and the bridge declines. Two positions are derived per block: a logical seat position at the
 * block's floor centre, used for the sublevel lookup, the seat's anchor and the plot positions,
 * and an entity position raised or lowered by a per-block vertical adjustment.
 */
package dev.example.createfurnitureseats;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class SableSeatBridge {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set before the lookup is attempted, so a failed lookup is never retried; sableHelper and
     * getContainingPosition then stay null and isOnSableSublevel answers false for every position.
     */
    private static boolean reflectionInitialized = false;
    private static Object sableHelper;
    private static Method getContainingPosition;

    /**
     * Each cached class pairs with its flag: after the first lookup a null class means that class
     * could not be loaded, and later calls return the cached null without trying again.
     */
    private static boolean nativeRefurbishedSeatClassInitialized = false;
    private static Class<?> nativeRefurbishedSeatClass;

    private static boolean nativeUnusualSeatClassesInitialized = false;
    private static Class<?> nativeUnusualSitEntityClass;
    private static Class<?> nativeUnusualSitStoolsEntityClass;

    private static boolean nativeAdditionalLogisticsSeatClassInitialized = false;
    private static Class<?> nativeAdditionalLogisticsSeatClass;

    private SableSeatBridge() {
    }

    /**
     * Empty-hand variant with no height limit on the hit; a null result tells the caller to carry
     * on with its own handling.
     */
    public static ItemInteractionResult tryUseItemOnSableSeat(Level world, Player player, InteractionHand hand, BlockHitResult hitResult, BlockState state) {
        return tryUseItemOnSableSeat(world, player, hand, hitResult, state, null);
    }

    /**
     * Unlike the other item variant, the held item is never checked; HANDLED_NO_SEAT becomes
     * CONSUME_PARTIAL, so the click is used up even though the player stays unseated.
     */
    public static ItemInteractionResult tryUseAnyHandOnSableSeat(Level world, Player player, InteractionHand hand, BlockHitResult hitResult, BlockState state) {
        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) return null;
        return result == BridgeResult.SUCCESS ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME_PARTIAL;
    }

    /**
     * Only sits when the hit lies at most maxLocalY above the block's floor. For a block at y=64
     * and maxLocalY 0.5, a hit at y=64.7 gives a local height of 0.7, so null is returned and
     * nothing changes.
     */
    public static ItemInteractionResult tryUseItemOnSableSeatBelow(Level world, Player player, InteractionHand hand, BlockHitResult hitResult, BlockState state, double maxLocalY) {
        return tryUseItemOnSableSeat(world, player, hand, hitResult, state, maxLocalY);
    }

    /**
     * Toilet path with its own order: a player already riding a seat anchored at this block gets
     * its plot positions refreshed and SUCCESS even with an item in hand; only otherwise are an
     * empty hand and a low hit required before the shared seating logic runs.
     */
    public static ItemInteractionResult tryUseRefurbishedToiletOnSable(Level world, Player player, InteractionHand hand, BlockHitResult hitResult, BlockState state) {
        if (world == null || world.isClientSide || player == null || hitResult == null || state == null) {
            return null;
        }

        BlockPos pos = hitResult.getBlockPos();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (!isRefurbishedToiletId(blockId)) {
            return null;
        }

        Vec3 logicalSeatPos = getLogicalSeatPos(world, pos, state, blockId);
        initReflection();
        if (!isOnSableSublevel(world, logicalSeatPos)) {
            return null;
        }
        // Re-sends the logical seat position to both the rider and its vehicle, so clicking one's
        // own toilet seat realigns them instead of spawning a second seat.
        if (isRidingSeatAt(player, pos)) {
            setSablePlotPosition(player, logicalSeatPos);
            Entity vehicle = player.getVehicle();
            if (vehicle != null) {
                setSablePlotPosition(vehicle, logicalSeatPos);
            }
            return ItemInteractionResult.SUCCESS;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) {
            return null;
        }

        // With a block at y=10, a hit at y=10.6 (local 0.6) passes, while a hit on the upper part
        // at y=10.9 is left to the block's normal handling.
        if (!isHitBelowOrAt(hitResult, 0.625D)) {
            return null;
        }

        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) return null;
        return result == BridgeResult.SUCCESS ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME_PARTIAL;
    }

    /**
     * maxLocalY is boxed so null can mean "no height limit"; the two public wrappers pass null or
     * a value.
     */
    private static ItemInteractionResult tryUseItemOnSableSeat(Level world, Player player, InteractionHand hand, BlockHitResult hitResult, BlockState state, Double maxLocalY) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) {
            return null;
        }

        if (maxLocalY != null && !isHitBelowOrAt(hitResult, maxLocalY.doubleValue())) {
            return null;
        }

        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) return null;
        return result == BridgeResult.SUCCESS ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME_PARTIAL;
    }

    /**
     * Every handled result, including HANDLED_NO_SEAT, maps to SUCCESS here, so an occupied seat
     * still consumes the interaction.
     */
    public static InteractionResult tryUseWithoutItemOnSableSeat(Level world, Player player, BlockHitResult hitResult, BlockState state) {
        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) {
            return null;
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Three-way answer: null means not handled, true means the player is seated or was refreshed
     * on its own seat, false means handled but no seat was given.
     */
    public static Boolean tryReplaceNativeSeatOnSable(Level world, Player player, BlockHitResult hitResult, BlockState state) {
        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) {
            return null;
        }

        return result == BridgeResult.SUCCESS;
    }

    /**
     * Everything except SUCCESS leaves the player unseated. NOT_HANDLED returns before anything in
     * the world is changed. HANDLED_NO_SEAT is returned after empty native seats here have
     * already been discarded.
     */
    private static BridgeResult trySitOnSableSeat(Level world, Player player, BlockHitResult hitResult, BlockState state) {
        // Client calls and sneaking players are declined, so seating happens only on the server
        // and shift-click keeps its usual meaning.
        if (world == null || world.isClientSide || player == null || player.isShiftKeyDown() || hitResult == null || state == null) {
            return BridgeResult.NOT_HANDLED;
        }

        // Clicks on the underside of a block are never treated as sitting.
        if (hitResult.getDirection() == Direction.DOWN) {
            return BridgeResult.NOT_HANDLED;
        }

        BlockPos pos = hitResult.getBlockPos();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());

        if (!FurnitureSeatSupport.isSupported(blockId)) {
            return BridgeResult.NOT_HANDLED;
        }
        if (!FurnitureSeatSupport.isCurrentlySittable(state)) {
            return BridgeResult.NOT_HANDLED;
        }

        // Both positions come from the block alone: for a block at (3, 64, -2) with a vertical
        // adjustment of 0.35 the logical position is (3.5, 64, -1.5) and the entity position is
        // (3.5, 64.35, -1.5).
        Vec3 logicalSeatPos = getLogicalSeatPos(world, pos, state, blockId);
        Vec3 entitySeatPos = getEntitySeatPos(pos, blockId);

        initReflection();

        // If this block is not currently inside a Sable sublevel, do not interfere.
        if (!isOnSableSublevel(world, logicalSeatPos)) {
            return BridgeResult.NOT_HANDLED;
        }

        // These mods keep their own seat entities on Sable. Leave them to their native implementation.
        if (usesNativeFurnitureSeatOnSable(blockId)) {
            return BridgeResult.NOT_HANDLED;
        }

        // A player riding its own seat at this block is only realigned; riding anything else
        // returns before discardNativeSeats runs, so nothing in the world is touched.
        if (player.isPassenger()) {
            if (isRidingSeatAt(player, pos)) {
                setSablePlotPosition(player, logicalSeatPos);
                Entity vehicle = player.getVehicle();
                if (vehicle != null) {
                    setSablePlotPosition(vehicle, logicalSeatPos);
                }
                return BridgeResult.SUCCESS;
            }
            // Already riding something that is not a seat at this block — leave native handling.
            return BridgeResult.NOT_HANDLED;
        }

        // Empty native seats are removed before the occupancy check, so a leftover native seat
        // entity around this block is gone before occupancy is judged, and the bridge seat takes
        // its place. A ridden native seat stays, and one in this block makes it occupied.
        discardNativeSeats(world, pos);

        // Occupied means HANDLED_NO_SEAT, so the caller still consumes the click rather than
        // letting native seating run on the sublevel.
        if (isBridgeSeatOccupied(world, pos)) {
            return BridgeResult.HANDLED_NO_SEAT;
        }

        // The bridge flag, anchor and block id written here are what isRidingSeatAt and
        // isBridgeSeatOccupied read back later; the anchor is the floor-centre position, so
        // BlockPos.containing maps it back to this exact block.
        SeatEntity seat = new SeatEntity(world);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setBridgeSeat(true);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setLogicalSeatPos(logicalSeatPos);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setSeatBlockId(blockId);
        seat.setPos(entitySeatPos.x, entitySeatPos.y, entitySeatPos.z);
        // Faces the seat along the block's facing or rotation property, as worked out in
        // getSeatYaw.
        seat.setYRot(getSeatYaw(state));

        // Sit with an actual Create seat entity and give it its Sable plot position.
        Vec3 seatPlotPos = getInitialSeatPlotPos(logicalSeatPos, blockId);
        // The plot position is set before the entity is added to the world; a false result is not
        // checked here because the setter may not exist on this class.
        setSablePlotPosition(seat, seatPlotPos);

        // A refused spawn leaves nothing behind to clean up, so the method just reports no seat.
        if (!world.addFreshEntity(seat)) {
            return BridgeResult.HANDLED_NO_SEAT;
        }

        // Forced riding is used, and the vehicle is checked again because the seat must be the
        // player's actual vehicle; on failure the fresh seat is discarded so no empty bridge seat
        // blocks this block later.
        boolean mounted = player.startRiding(seat, true);
        if (!mounted || player.getVehicle() != seat) {
            seat.discard();
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to mount player on Sable bridge seat {} at {}", blockId, pos);
            return BridgeResult.HANDLED_NO_SEAT;
        }

        // A failed rider plot update is logged but does not undo the seating; the method still
        // returns SUCCESS.
        Vec3 riderPlotPos = getInitialRiderPlotPos(logicalSeatPos, blockId);
        if (!setSablePlotPosition(player, riderPlotPos)) {
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to set rider plotPosition for {} seat at {}", blockId, pos);
        }

        LOGGER.warn(
                "[CreateFurnitureSeatsCompat] Spawned Create-like Sable seat for {} at {} logicalPos={} entityPos={} seatPlotPos={} riderPlotPos={}",
                blockId,
                pos,
                logicalSeatPos,
                entitySeatPos,
                seatPlotPos,
                riderPlotPos
        );

        return BridgeResult.SUCCESS;
    }

    /**
     * Tries two entry points in order: the static Sable HELPER field with getContaining(Level,
     * Position), then the PlottingHelper INSTANCE with getContainingPosition(Level, Vec3). Vec3
     * implements Position, so the single invoke in isOnSableSublevel, which passes a Vec3, fits
     * whichever method was found.
     */
    private static void initReflection() {
        if (reflectionInitialized) {
            return;
        }

        // Set first so that even a total failure is remembered and the class lookups do not repeat
        // on every click.
        reflectionInitialized = true;

        try {
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");

            Field helperField = sableClass.getField("HELPER");
            sableHelper = helperField.get(null);

            getContainingPosition = helperClass.getMethod(
                    "getContaining",
                    Level.class,
                    Position.class
            );

            LOGGER.warn("[CreateFurnitureSeatsCompat] Sable bridge initialized through ActiveSableCompanion");
            return;
        } catch (Throwable ignored) {
            // The field read may have succeeded before getMethod threw, so both handles are
            // cleared to avoid pairing a helper from one API with a method from the other.
            sableHelper = null;
            getContainingPosition = null;
        }

        try {
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.mixin.entity_plotting.PlottingHelper");

            Field instanceField = helperClass.getField("INSTANCE");
            sableHelper = instanceField.get(null);

            getContainingPosition = helperClass.getMethod(
                    "getContainingPosition",
                    Level.class,
                    Vec3.class
            );

            LOGGER.warn("[CreateFurnitureSeatsCompat] Sable bridge initialized through PlottingHelper");
        } catch (Throwable t) {
            sableHelper = null;
            getContainingPosition = null;
            LOGGER.warn("[CreateFurnitureSeatsCompat] Could not initialize either Sable seat bridge API", t);
        }
    }

    /**
     * Looks up the public method sable$setPlotPosition(Vec3) on the entity's runtime class on
     * every call, with no caching. Returns false silently when the method is absent and logs when
     * the call itself throws, so callers can tell whether the position was applied.
     */
    private static boolean setSablePlotPosition(Object entity, Vec3 pos) {
        if (entity == null) {
            return false;
        }

        try {
            Method method = entity.getClass().getMethod("sable$setPlotPosition", Vec3.class);
            method.invoke(entity, pos);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        } catch (Throwable t) {
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to invoke Sable plotPosition setter on {}", entity.getClass().getName(), t);
            return false;
        }
    }

    /**
     * A non-null sublevel from the helper means the point lies inside one; missing handles or any
     * exception give false, which makes every caller treat the block as ordinary and leave it
     * alone.
     */
    private static boolean isOnSableSublevel(Level world, Vec3 logicalSeatPos) {
        initReflection();

        try {
            if (sableHelper == null || getContainingPosition == null) {
                return false;
            }

            Object subLevel = getContainingPosition.invoke(sableHelper, world, logicalSeatPos);
            return subLevel != null;
        } catch (Throwable t) {
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to detect Sable sublevel for {}", logicalSeatPos, t);
            return false;
        }
    }

    /**
     * Blocks from these three namespaces keep their own seat entities on a sublevel, so the bridge
     * returns NOT_HANDLED for them before any seat is discarded or spawned.
     */
    private static boolean usesNativeFurnitureSeatOnSable(ResourceLocation id) {
        if (id == null) {
            return false;
        }

        String namespace = id.getNamespace();
        return "redecorate".equals(namespace)
                || "charta".equals(namespace)
                || "createadditionallogistics".equals(namespace);
    }

    /**
     * True only for paths ending in "_toilet" within either of the two listed namespaces; a null
     * id gives false.
     */
    static boolean isRefurbishedToiletId(ResourceLocation id) {
        return id != null
                && id.getPath().endsWith("_toilet")
                && ("refurbished_furniture".equals(id.getNamespace()) || "everycomp".equals(id.getNamespace()));
    }

    /**
     * Checks in order: a tagged bridge seat whose anchor lies in this block, then an instance of
     * either cached native seat class standing in this block, then an exact runtime class-name
     * match for the listed seat classes standing in this block.
     */
    private static boolean isRidingSeatAt(Player player, BlockPos pos) {
        if (player == null || pos == null || !player.isPassenger()) {
            return false;
        }

        Entity vehicle = player.getVehicle();
        if (vehicle == null) {
            return false;
        }

        // The anchor rather than the entity's block is compared, because the entity may sit in
        // another block: a seat lowered by 0.2375 on a block at y=64 stands at y=63.7625, whose
        // block is y=63, while its anchor still lies in y=64.
        if (vehicle instanceof SeatEntity
                && vehicle instanceof SableBridgeSeatAccess access) {
            Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
            if (anchor != null && BlockPos.containing(anchor).equals(pos)) {
                return true;
            }
        }

        Class<?> nativeSeatClass = getNativeRefurbishedSeatClass();
        if (nativeSeatClass != null && nativeSeatClass.isInstance(vehicle) && vehicle.blockPosition().equals(pos)) {
            return true;
        }

        Class<?> nativeCalSeatClass = getNativeAdditionalLogisticsSeatClass();
        if (nativeCalSeatClass != null && nativeCalSeatClass.isInstance(vehicle) && vehicle.blockPosition().equals(pos)) {
            return true;
        }

        // Name comparison works without loading the classes, but matches only those exact classes,
        // not subclasses.
        return vehicle.blockPosition().equals(pos)
                && (vehicle.getClass().getName().equals("com.mrcrayfish.furniture.refurbished.entity.Seat")
                || vehicle.getClass().getName().equals("dev.khloeleclair.create.additionallogistics.common.content.contraptions.actors.seats.CustomSeatEntity")
                || vehicle.getClass().getName().equals("net.luckystudio.cozyhome.entity.custom.SeatEntity")
                || vehicle.getClass().getName().equals("net.yirmiri.urban_decor.common.entity.SeatEntity")
                || vehicle.getClass().getName().equals("com.delta.redecorate.entity.custom.SeatEntity")
                || vehicle.getClass().getName().equals("com.delta.redecorate.entity.custom.FutonEntity")
                || vehicle.getClass().getName().equals("dev.lucaargolo.charta.common.entity.SeatEntity"));
    }

    /**
     * Occupied if Create's own seat check reports this block, if any other entity with passengers
     * is inside the block's box, or if a tagged bridge seat anchored here exists; that last case
     * counts even when nobody rides the seat.
     */
    private static boolean isBridgeSeatOccupied(Level world, BlockPos pos) {
        if (SeatBlock.isSeatOccupied(world, pos)
                || !world.getEntities((Entity) null, new AABB(pos), e -> e.isVehicle() && !(e instanceof SeatEntity)).isEmpty()) {
            return true;
        }

        // The 0.65 inflate reaches seats whose entity position has been shifted out of the block,
        // and the anchor test keeps bridge seats of neighbouring blocks from counting.
        List<SeatEntity> seats = world.getEntitiesOfClass(SeatEntity.class, new AABB(pos).inflate(0.65D));
        for (SeatEntity seat : seats) {
            if (seat instanceof SableBridgeSeatAccess access && access.createfurnitureseats$isBridgeSeat()) {
                Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
                if (anchor != null && BlockPos.containing(anchor).equals(pos)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The result depends only on pos: the horizontal centre of the block at its floor height.
     */
    private static Vec3 getLogicalSeatPos(Level world, BlockPos pos, BlockState state, ResourceLocation blockId) {
        return new Vec3(
                pos.getX() + 0.5D,
                pos.getY(),
                pos.getZ() + 0.5D
        );
    }

    /**
     * Resolves through getSableVisualPlotPos, which hands back the logical seat position
     * unchanged.
     */
    private static Vec3 getInitialRiderPlotPos(Vec3 logicalSeatPos, ResourceLocation blockId) {
        return getSableVisualPlotPos(logicalSeatPos, blockId);
    }

    /**
     * For two namespaces the seat's plot position gets the same lift as its entity position, e.g.
     * 0.35 turns a logical y of 64 into 64.35; all other seats use the logical position.
     */
    private static Vec3 getInitialSeatPlotPos(Vec3 logicalSeatPos, ResourceLocation blockId) {
        if (blockId != null && ("charta".equals(blockId.getNamespace()) || "redecorate".equals(blockId.getNamespace()))) {
            return logicalSeatPos.add(0.0D, getVerticalAdjustment(blockId), 0.0D);
        }
        return getSableVisualPlotPos(logicalSeatPos, blockId);
    }

    private static Vec3 getSableVisualPlotPos(Vec3 logicalSeatPos, ResourceLocation blockId) {
        return logicalSeatPos;
    }

    private static boolean isAdditionalLogisticsShortSeatId(ResourceLocation id) {
        return id != null
                && "createadditionallogistics".equals(id.getNamespace())
                && id.getPath().endsWith("_short_seat");
    }

    /**
     * Same horizontal centre as the logical position, with only the height shifted by
     * getVerticalAdjustment.
     */
    private static Vec3 getEntitySeatPos(BlockPos pos, ResourceLocation blockId) {
        return new Vec3(
                pos.getX() + 0.5D,
                pos.getY() + getVerticalAdjustment(blockId),
                pos.getZ() + 0.5D
        );
    }

    /**
     * First match wins: namespace-specific rules come before the generic suffix rules, and a
     * namespace whose path matches none of its rules falls through to the generic ones. Order
     * matters because "oak_tall_stool" also ends with "_stool": the tall-stool rule returns 0.625
     * before the generic rule would give 0.125. Negative values lower the entity into the block
     * below.
     */
    private static double getVerticalAdjustment(ResourceLocation id) {
        if (id == null) {
            return 0.0D;
        }

        String namespace = id.getNamespace();
        String path = id.getPath();

        if ("charta".equals(namespace)) {
            return 0.35D;
        }

        if ("cozyhome".equals(namespace)) {
            if (path.endsWith("_chair")) {
                return 0.125D;
            }
            if (path.endsWith("_sofa") || path.endsWith("_couch")) {
                return 0.0D;
            }
        }

        if ("urban_decor".equals(namespace)) {
            if ("toilet".equals(path) || "dark_toilet".equals(path)) {
                return 0.25D;
            }
            if (path.endsWith("_chair")) {
                return 0.125D;
            }
        }

        if ("redecorate".equals(namespace)) {
            if (path.endsWith("_chair")) {
                return 0.125D;
            }
            if (path.endsWith("_bench")) {
                return 0.0625D;
            }
            if (path.endsWith("_futon")) {
                return 0.0D;
            }
        }

        if ("createadditionallogistics".equals(namespace)) {
            if (path.endsWith("_short_seat")) {
                return 0.125D;
            }
            if (path.endsWith("_tall_seat")) {
                return 0.8125D;
            }
        }

        if ("quark".equals(namespace) && path.endsWith("_stool")) {
            return 0.0D;
        }

        // These two namespaces delegate entirely and never fall through to the generic rules
        // below.
        if ("everycomp".equals(namespace)) {
            return getEveryCompatVerticalAdjustment(path);
        }

        if ("unusual_furniture".equals(namespace)) {
            return getUnusualFurnitureVerticalAdjustment(path);
        }

        // Every path in this namespace returns within this block, so none of them reaches the
        // generic rules.
        if ("refurbished_furniture".equals(namespace)) {
            if (path.endsWith("_sofa")) {
                return 0.1875D;
            }
            if (path.endsWith("_toilet")) {
                return 0.25D;
            }
            if (path.endsWith("_chair") || path.endsWith("_stool")) {
                return 0.125D;
            }

            // Other Refurbished seats get no vertical adjustment.
            return 0.0D;
        }

        if ("another_furniture".equals(namespace) && path.endsWith("_tall_stool")) {
            return 0.625D;
        }

        if ("handcrafted".equals(namespace) && path.endsWith("_couch")) {
            return -0.2375D;
        }

        if ("another_furniture".equals(namespace) && path.endsWith("_sofa")) {
            return -0.1875D;
        }

        if (path.endsWith("_chair") || path.endsWith("_stool")) {
            return 0.125D;
        }

        if ("bench".equals(path) || "frozen_bench".equals(path) || path.endsWith("_bench") || path.endsWith("_dining_bench")) {
            return 0.0625D;
        }

        if (path.endsWith("_cushion")) {
            return 0.0625D;
        }

        return 0.0D;
    }

    /**
     * Sofas are checked first and get no lift; chairs and stools here sit higher (0.25) than the
     * generic 0.125.
     */
    private static double getUnusualFurnitureVerticalAdjustment(String path) {
        if (path.endsWith("_sofa")) {
            return 0.0D;
        }
        if (path.endsWith("_chair") || path.endsWith("_stool")) {
            return 0.25D;
        }
        if (path.endsWith("_bench")) {
            return 0.0625D;
        }
        return 0.0D;
    }

    /**
     * The tall-stool test precedes the plain stool test for the same reason as in
     * getVerticalAdjustment; any other path gets 0.
     */
    private static double getEveryCompatVerticalAdjustment(String path) {
        if (path.endsWith("_toilet")) {
            return 0.25D;
        }
        if (path.endsWith("_tall_stool")) {
            return 0.625D;
        }
        if (path.endsWith("_sofa")) {
            return 0.1875D;
        }
        if (path.endsWith("_couch")) {
            return -0.2375D;
        }
        if (path.endsWith("_chair") || path.endsWith("_stool")) {
            return 0.125D;
        }
        if (path.endsWith("_bench") || path.endsWith("_dining_bench")) {
            return 0.0625D;
        }
        return 0.0D;
    }

    /**
     * Facing is taken from HORIZONTAL_FACING, else from a horizontal FACING, else from a
     * horizontal property named "direction", with NORTH as default. A property named "rotation"
     * overrides it in 16 steps of 22.5 degrees: a value of 4 gives 90, and masking with 15 turns
     * 20 into 4 as well. Without it, EAST yields 270.
     */
    private static float getSeatYaw(BlockState state) {
        Direction facing = Direction.NORTH;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (state.hasProperty(BlockStateProperties.FACING)) {
            Direction candidate = state.getValue(BlockStateProperties.FACING);
            if (candidate.getAxis().isHorizontal()) {
                facing = candidate;
            }
        } else {
            Direction candidate = getDirectionPropertyByName(state, "direction");
            if (candidate != null && candidate.getAxis().isHorizontal()) {
                facing = candidate;
            }
        }

        Integer rotation = getIntegerPropertyByName(state, "rotation");
        if (rotation != null) {
            return (rotation & 15) * 22.5F;
        }

        return facing.toYRot();
    }

    /**
     * Returns the first property with this name whose value is an Integer; same-named properties
     * of other types are skipped, and no match gives null.
     */
    private static Integer getIntegerPropertyByName(BlockState state, String propertyName) {
        for (Property<?> property : state.getProperties()) {
            if (!propertyName.equals(property.getName())) {
                continue;
            }

            Object value = state.getValue(property);
            if (value instanceof Integer integer) {
                return integer;
            }
        }

        return null;
    }

    /**
     * Checks the property's value class before reading, so a same-named property of another type
     * is skipped rather than cast.
     */
    private static Direction getDirectionPropertyByName(BlockState state, String propertyName) {
        for (Property<?> property : state.getProperties()) {
            if (!propertyName.equals(property.getName())) {
                continue;
            }

            if (!Direction.class.isAssignableFrom(property.getValueClass())) {
                continue;
            }

            return getDirectionValue(state, property);
        }

        return null;
    }

    /**
     * Reads through the wildcard type and keeps the result only when it really is a Direction.
     */
    private static Direction getDirectionValue(BlockState state, Property<?> property) {
        Object value = state.getValue(property);
        return value instanceof Direction direction ? direction : null;
    }

    /**
     * Local height is the hit's y minus the block's floor; the tiny tolerance admits hits landing
     * exactly on the limit, so 64.625 on a block at 64 passes a 0.625 limit.
     */
    private static boolean isHitBelowOrAt(BlockHitResult hitResult, double maxLocalY) {
        if (hitResult == null) {
            return false;
        }

        BlockPos pos = hitResult.getBlockPos();
        double localY = hitResult.getLocation().y - pos.getY();

        return localY <= maxLocalY + 0.00001D;
    }

    private static void discardNativeSeats(Level world, BlockPos pos) {
        // Remove seat entities the furniture mods themselves spawned around this block.
        // Only the known native seat classes are matched, never plain SeatEntity or Entity.
        discardNativeSeatClass(world, pos, getNativeRefurbishedSeatClass(), 0.75D);
        discardNativeSeatClass(world, pos, getNativeAdditionalLogisticsSeatClass(), 0.95D);
        // Must run before the two field reads below, otherwise on first use both would still be
        // null and no seats of those classes would be removed.
        initNativeUnusualSeatClasses();
        discardNativeSeatClass(world, pos, nativeUnusualSitEntityClass, 0.85D);
        discardNativeSeatClass(world, pos, nativeUnusualSitStoolsEntityClass, 0.85D);
        discardNativeSeatClassName(world, pos, "net.luckystudio.cozyhome.entity.custom.SeatEntity", 0.85D);
        discardNativeSeatClassName(world, pos, "net.yirmiri.urban_decor.common.entity.SeatEntity", 0.85D);
        discardNativeSeatClassName(world, pos, "com.delta.redecorate.entity.custom.SeatEntity", 0.85D);
        discardNativeSeatClassName(world, pos, "com.delta.redecorate.entity.custom.FutonEntity", 0.85D);
        discardNativeSeatClassName(world, pos, "dev.lucaargolo.charta.common.entity.SeatEntity", 0.85D);
    }

    /**
     * The class is looked up on every call; when it cannot be loaded the exception is swallowed
     * and nothing is removed.
     */
    private static void discardNativeSeatClassName(Level world, BlockPos pos, String className, double inflate) {
        try {
            Class<?> nativeSeatClass = Class.forName(className);
            discardNativeSeatClass(world, pos, nativeSeatClass, inflate);
        } catch (Throwable ignored) {
        }
    }

    private static void discardNativeSeatClass(Level world, BlockPos pos, Class<?> seatClass, double inflate) {
        // A null class means that seat type is not available, so there is nothing to remove.
        if (world == null || pos == null || seatClass == null) {
            return;
        }

        // Every entity of the given class inside the box is removed unless someone rides it. A 0.75
        // inflate reaches 0.75 into each neighbouring block, so empty matching entities there are
        // removed as well.
        List<Entity> seats = world.getEntities((Entity) null, new AABB(pos).inflate(inflate), e -> seatClass.isInstance(e) && !e.isVehicle());
        for (Entity seat : seats) {
            seat.discard();
        }
    }

    /**
     * Lazy, cached lookup; once the flag is set, a failed load keeps returning null without
     * another attempt.
     */
    private static Class<?> getNativeRefurbishedSeatClass() {
        if (nativeRefurbishedSeatClassInitialized) {
            return nativeRefurbishedSeatClass;
        }

        nativeRefurbishedSeatClassInitialized = true;

        try {
            nativeRefurbishedSeatClass = Class.forName("com.mrcrayfish.furniture.refurbished.entity.Seat");
        } catch (Throwable ignored) {
            nativeRefurbishedSeatClass = null;
        }

        return nativeRefurbishedSeatClass;
    }

    private static Class<?> getNativeAdditionalLogisticsSeatClass() {
        if (nativeAdditionalLogisticsSeatClassInitialized) {
            return nativeAdditionalLogisticsSeatClass;
        }

        nativeAdditionalLogisticsSeatClassInitialized = true;

        try {
            nativeAdditionalLogisticsSeatClass = Class.forName("dev.khloeleclair.create.additionallogistics.common.content.contraptions.actors.seats.CustomSeatEntity");
        } catch (Throwable ignored) {
            nativeAdditionalLogisticsSeatClass = null;
        }

        return nativeAdditionalLogisticsSeatClass;
    }

    /**
     * The two classes are loaded in separate tries, so one missing class does not stop the other
     * from being cached.
     */
    private static void initNativeUnusualSeatClasses() {
        if (nativeUnusualSeatClassesInitialized) {
            return;
        }

        nativeUnusualSeatClassesInitialized = true;

        try {
            nativeUnusualSitEntityClass = Class.forName("net.toopa.unusualfurniture.entity.SitEntity");
        } catch (Throwable ignored) {
            nativeUnusualSitEntityClass = null;
        }

        try {
            nativeUnusualSitStoolsEntityClass = Class.forName("net.toopa.unusualfurniture.entity.SitStoolsEntity");
        } catch (Throwable ignored) {
            nativeUnusualSitStoolsEntityClass = null;
        }
    }

    /**
     * Each caller maps these differently: NOT_HANDLED always becomes null, SUCCESS a success
     * value, and HANDLED_NO_SEAT becomes CONSUME_PARTIAL, SUCCESS or false depending on the entry
     * point.
     */
    private enum BridgeResult {
        NOT_HANDLED,
        HANDLED_NO_SEAT,
        SUCCESS
    }
}
