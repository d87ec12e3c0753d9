// Stand-in for Minecraft's Entity (with the plot position Sable adds to every entity): position, motion, riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final List<Entity> passengers = new ArrayList<>();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private Entity vehicle;
    private Entity leashHolder;
    private boolean removed;
    private boolean shiftKeyDown;
    private Vec3 plotPosition;
    public float fallDistance;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** One game tick: the entity moves by its motion. */
    public void tick() {
        // Minecraft's base Entity.tick does not move the entity, but this stub adds the entity's
        // motion on every tick.
        position = position.add(deltaMovement);
    }

    /**
     * The force flag is ignored here, and an entity that is already riding is refused. Minecraft
     * instead dismounts it from the old vehicle first.
     */
    public boolean startRiding(Entity target, boolean force) {
        if (target == this || vehicle != null || target.removed) {
            return false;
        }
        vehicle = target;
        target.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        Entity old = vehicle;
        if (old != null) {
            vehicle = null;
            old.removePassenger(this);
        }
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public Entity getLeashHolder() {
        return leashHolder;
    }

    public void setLeashedTo(Entity holder) {
        leashHolder = holder;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void discard() {
        removed = true;
        stopRiding();
        for (Entity passenger : getPassengers()) {
            passenger.stopRiding();
        }
        level.removeEntity(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void sable$setPlotPosition(Vec3 pos) {
        plotPosition = pos;
    }

    public Vec3 sable$getPlotPosition() {
        return plotPosition;
    }
}
