// Stand-in for Unusual Furniture's own SitEntity, the seat its right-click procedure spawns.
package net.toopa.unusualfurniture.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SitEntity extends Entity {
    public SitEntity(Level level) {
        super(level);
    }
}
