// Stand-in for Create's SeatEntity: the invisible entity a seated entity rides.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public SeatEntity(Level level) {
        super(level);
    }

    /** A seat without a rider, or no longer on a seat block, goes away. */
    @Override
    public void tick() {
        if (level().isClientSide) {
            return;
        }
        if (isVehicle() && level().getBlockState(blockPosition()).getBlock() instanceof SeatBlock) {
            return;
        }
        discard();
    }

    /** The rider stands up on top of the seat. */
    @Override
    protected void removePassenger(Entity passenger) {
        super.removePassenger(passenger);
        passenger.setPos(position().x, position().y + 1.0D, position().z);
    }
}
