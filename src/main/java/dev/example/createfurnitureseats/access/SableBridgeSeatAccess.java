package dev.example.createfurnitureseats.access;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Bridge-seat state that SeatEntityBridgeMixin adds to Create's SeatEntity: whether the seat is a
 * Sable bridge seat, the logical seat position it is anchored to, and the id of the seat block.
 */
public interface SableBridgeSeatAccess {
    void createfurnitureseats$setBridgeSeat(boolean value);

    boolean createfurnitureseats$isBridgeSeat();

    void createfurnitureseats$setLogicalSeatPos(Vec3 pos);

    Vec3 createfurnitureseats$getLogicalSeatPos();

    void createfurnitureseats$setSeatBlockId(ResourceLocation id);

    ResourceLocation createfurnitureseats$getSeatBlockId();
}
