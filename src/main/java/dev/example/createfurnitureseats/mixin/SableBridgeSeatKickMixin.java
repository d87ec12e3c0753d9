/*
 * Stops Sable's kick check from removing certain furniture seat entities while they are inside a
 * sub-level. Any other entity, or one outside a sub-level, falls through to the original
 * shouldKick.
 */
package dev.example.createfurnitureseats.mixin;

import dev.example.createfurnitureseats.SableSublevelCompat;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Optional fixes for Sable Bridge when certain custom furniture seats are moved by contraption logic
 * into native Sable sub-levels.
 */
@Mixin(targets = "dev.ryanhcode.sable.api.entity.EntitySubLevelUtil", remap = false)
public abstract class SableBridgeSeatKickMixin {
    /**
     * With require = 0 this hook is skipped when the target method is absent.
     */
    @Inject(method = "shouldKick", at = @At("HEAD"), cancellable = true, require = 0)
    private static void createfurnitureseats$retainNativeFurnitureSeat(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (entity == null || !createfurnitureseats$isNativeSableFurnitureSeat(entity))
            return;

        // Keep known furniture seat entities that are inside a Sable sub-level from being kicked.
        if (SableSublevelCompat.isInSublevel(entity.level(), entity.blockPosition()))
            cir.setReturnValue(false);
    }

    /**
     * Compares the entity's class and each superclass against fixed names as strings, so none of
     * those classes must be present at load time. It returns false once the walk passes Object
     * without a match.
     */
    private static boolean createfurnitureseats$isNativeSableFurnitureSeat(Entity entity) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            if ("com.delta.redecorate.entity.custom.SeatEntity".equals(name)
                    || "com.delta.redecorate.entity.custom.FutonEntity".equals(name)
                    || "dev.lucaargolo.charta.common.entity.SeatEntity".equals(name)
                    || "dev.khloeleclair.create.additionallogistics.common.content.contraptions.actors.seats.CustomSeatEntity".equals(name))
                return true;
        }
        return false;
    }
}
