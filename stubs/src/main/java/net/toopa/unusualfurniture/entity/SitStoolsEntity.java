// Stand-in for Unusual Furniture's own SitStoolsEntity, the seat its right-click procedure spawns.
package net.toopa.unusualfurniture.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SitStoolsEntity extends Entity {
    public SitStoolsEntity(Level level) {
        super(level);
    }
}
