// Stand-in for Redecorate's own seat entity.
package com.delta.redecorate.entity.custom;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public SeatEntity(Level level) {
        super(level);
    }
}
