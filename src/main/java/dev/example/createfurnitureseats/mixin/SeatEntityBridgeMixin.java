/*
 * Adds per-seat bridge state to Create's SeatEntity, which other code sets through
 * SableBridgeSeatAccess: a flag, a logical seat position and a seat block id. On the server, that
 * state lets a supported furniture seat hold its riders in place. On each tick, a bridge seat with
 * riders on a supported block pushes Sable plot positions for itself and its riders through a
 * sable$setPlotPosition method found by reflection. The rest of Create's tick is then skipped
 * unless the block belongs to createadditionallogistics. When a rider leaves a bridge seat, that
 * rider's plot position is set to null.
 */
package dev.example.createfurnitureseats.mixin;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.FurnitureSeatSupport;
import dev.example.createfurnitureseats.SableSublevelCompat;
import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SeatEntity.class)
public abstract class SeatEntityBridgeMixin implements SableBridgeSeatAccess {

    @Unique
    private static final Logger CREATE_FURNITURE_SEATS$LOGGER = LogUtils.getLogger();
    @Unique
    private boolean createfurnitureseats$bridgeSeat;
    /**
     * Point where riders are pinned; when null, callers fall back to the seat entity's own
     * position or block position.
     */
    @Unique
    private Vec3 createfurnitureseats$logicalSeatPos;
    /**
     * When null, the seat block id is read from the block in the world instead.
     */
    @Unique
    private ResourceLocation createfurnitureseats$seatBlockId;
    /**
     * Shared by all seats and safe for concurrent access. Only classes whose lookup succeeded are
     * stored, because ConcurrentHashMap takes no null values, so a class without the setter is
     * looked up again on every call.
     */
    @Unique
    private static final Map<Class<?>, Method> createfurnitureseats$setPlotPositionMethods = new ConcurrentHashMap<>();

    @Override
    public void createfurnitureseats$setBridgeSeat(boolean value) {
        this.createfurnitureseats$bridgeSeat = value;
    }

    @Override
    public boolean createfurnitureseats$isBridgeSeat() {
        return this.createfurnitureseats$bridgeSeat;
    }

    @Override
    public void createfurnitureseats$setLogicalSeatPos(Vec3 pos) {
        this.createfurnitureseats$logicalSeatPos = pos;
    }

    @Override
    public Vec3 createfurnitureseats$getLogicalSeatPos() {
        return this.createfurnitureseats$logicalSeatPos;
    }

    @Override
    public void createfurnitureseats$setSeatBlockId(ResourceLocation id) {
        this.createfurnitureseats$seatBlockId = id;
    }

    @Override
    public ResourceLocation createfurnitureseats$getSeatBlockId() {
        return this.createfurnitureseats$seatBlockId;
    }

    /**
     * Runs before Create's tick body. It returns without touching that tick on the client, for
     * non-bridge seats, for seats with no rider, and for blocks FurnitureSeatSupport does not
     * support.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void createfurnitureseats$keepBridgeSeatAlive(CallbackInfo ci) {
        SeatEntity self = (SeatEntity) (Object) this;
        if (!this.createfurnitureseats$bridgeSeat || self.level().isClientSide) {
            return;
        }

        if (!self.isVehicle()) {
            return;
        }

        if (!createfurnitureseats$isCustomSeat(self)) {
            return;
        }

        // Plot positions are refreshed before the namespace check, so createadditionallogistics
        // seats still pin their riders but then run Create's own tick; every other supported
        // bridge seat has that tick cancelled.
        createfurnitureseats$refreshPlotPositions(self);
        if (createfurnitureseats$isCreateAdditionalLogisticsSeat(self)) {
            return;
        }
        ci.cancel();
    }

    /**
     * Runs after Create has removed the passenger. A true result means the rider has the Sable
     * setter and it was called with null, which is what the warning reports.
     */
    @Inject(method = "removePassenger", at = @At("TAIL"))
    private void createfurnitureseats$clearPassengerPlotPosition(Entity passenger, CallbackInfo ci) {
        if (!this.createfurnitureseats$bridgeSeat || passenger == null) {
            return;
        }

        if (createfurnitureseats$setPlotPosition(passenger, null)) {
            CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Cleared rider plotPosition after leaving Create-like Sable seat");
        }
    }

    /**
     * The seat is pinned to its real position, while riders are pinned to the logical seat
     * position, or to the seat's position if none was stored. Zeroing motion and fall distance on
     * each tick keeps held riders from drifting or building up a fall.
     */
    @Unique
    private static void createfurnitureseats$refreshPlotPositions(SeatEntity seat) {
        Vec3 plotPos = ((SableBridgeSeatAccess) seat).createfurnitureseats$getLogicalSeatPos();
        if (plotPos == null) {
            plotPos = seat.position();
        }

        createfurnitureseats$setPlotPosition(seat, seat.position());
        for (Entity passenger : seat.getPassengers()) {
            createfurnitureseats$setPlotPosition(passenger, plotPos);
            passenger.setDeltaMovement(Vec3.ZERO);
            passenger.fallDistance = 0.0F;
        }
    }

    /**
     * Returns false when the entity is null, has no public sable$setPlotPosition(Vec3), or the
     * call throws. Errors are logged rather than rethrown, so a failing setter cannot break the
     * tick.
     */
    @Unique
    private static boolean createfurnitureseats$setPlotPosition(Entity entity, Vec3 pos) {
        if (entity == null) {
            return false;
        }

        try {
            Method method = createfurnitureseats$getSetPlotPositionMethod(entity.getClass());
            if (method == null) {
                return false;
            }

            method.invoke(entity, pos);
            return true;
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error("[CreateFurnitureSeatsCompat] Failed to update Sable plotPosition for bridge seat", t);
            return false;
        }
    }

    @Unique
    private static Method createfurnitureseats$getSetPlotPositionMethod(Class<?> clazz) {
        if (createfurnitureseats$setPlotPositionMethods.containsKey(clazz)) {
            return createfurnitureseats$setPlotPositionMethods.get(clazz);
        }

        try {
            // getMethod finds public methods only, including inherited ones, so a subclass is
            // matched through its parent's setter.
            Method method = clazz.getMethod("sable$setPlotPosition", Vec3.class);
            createfurnitureseats$setPlotPositionMethods.put(clazz, method);
            return method;
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    @Unique
    private static Vec3 createfurnitureseats$getSeatAnchor(SeatEntity seat) {
        if (seat instanceof SableBridgeSeatAccess access) {
            Vec3 stored = access.createfurnitureseats$getLogicalSeatPos();
            if (stored != null) {
                return stored;
            }
        }

        BlockPos pos = seat.blockPosition();
        return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    @Unique
    private static boolean createfurnitureseats$isOnSableSublevel(SeatEntity seat, Vec3 anchor) {
        return seat != null
                && anchor != null
                && SableSublevelCompat.isInSublevel(seat.level(), BlockPos.containing(anchor));
    }

    @Unique
    private static boolean createfurnitureseats$isBridgeSeatOnSable(SeatEntity seat) {
        if (seat == null) {
            return false;
        }

        if (seat instanceof SableBridgeSeatAccess access && access.createfurnitureseats$isBridgeSeat()) {
            return true;
        }

        ResourceLocation id = createfurnitureseats$getSeatBlockId(seat);
        Vec3 anchor = createfurnitureseats$getSeatAnchor(seat);
        return FurnitureSeatSupport.isSupported(id) && createfurnitureseats$isOnSableSublevel(seat, anchor);
    }

    /**
     * Matches on namespace only, so any block registered under createadditionallogistics counts; a
     * null id never matches.
     */
    @Unique
    private static boolean createfurnitureseats$isCreateAdditionalLogisticsSeat(SeatEntity seat) {
        ResourceLocation id = createfurnitureseats$getSeatBlockId(seat);
        return id != null && "createadditionallogistics".equals(id.getNamespace());
    }

    /**
     * Prefers the stored id. Otherwise it reads the block under the logical position, for example
     * (10.5, 64.0, 3.5) becomes BlockPos (10, 64, 3), or under the seat's own block position when
     * no logical position is stored.
     */
    @Unique
    private static ResourceLocation createfurnitureseats$getSeatBlockId(SeatEntity seat) {
        if (seat == null) {
            return null;
        }

        if (seat instanceof SableBridgeSeatAccess access) {
            ResourceLocation stored = access.createfurnitureseats$getSeatBlockId();
            if (stored != null) {
                return stored;
            }

            Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
            BlockPos blockPos = anchor != null ? BlockPos.containing(anchor) : seat.blockPosition();
            return BuiltInRegistries.BLOCK.getKey(seat.level().getBlockState(blockPos).getBlock());
        }

        return BuiltInRegistries.BLOCK.getKey(seat.level().getBlockState(seat.blockPosition()).getBlock());
    }

    /**
     * Support is judged from the resolved id, which may be the stored id rather than the block now
     * in the world.
     */
    @Unique
    private static boolean createfurnitureseats$isCustomSeat(SeatEntity seat) {
        return FurnitureSeatSupport.isSupported(createfurnitureseats$getSeatBlockId(seat));
    }
}
