/*
 * Wraps the render-stage handler's deferred electric draw. Just before the draw, the bridge queues
 * sub-level nodes for the current client level; just after it, the bridge ends the frame.
 */
package dev.example.createfurnitureseats.mixin;

import dev.example.createfurnitureseats.RefurbishedElectricSableRenderBridge;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.mrcrayfish.furniture.refurbished.client.NeoForgeClientEvents", remap = false)
public abstract class RefurbishedNeoForgeClientEventsSableMixin {
    /**
     * Both injections target this same draw call, one shifted before it and one after.
     */
    private static final String DRAW_TARGET =
        "Lcom/mrcrayfish/furniture/refurbished/client/DeferredElectricRenderer;draw(Lcom/mojang/blaze3d/vertex/PoseStack;)V";

    /**
     * require = 1 means a missing draw call stops mixin application instead of being skipped
     * silently.
     */
    @Inject(method = "onRenderLevelStage", at = @At(value = "INVOKE", target = DRAW_TARGET, shift = At.Shift.BEFORE), require = 1)
    private static void createfurnitureseats$queueSableElectricity(RenderLevelStageEvent event, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no client level loaded there is nothing to queue, but endFrame still runs after the
        // draw.
        if (minecraft.level != null)
            RefurbishedElectricSableRenderBridge.queueMissingSableNodes(minecraft.level);
    }

    @Inject(method = "onRenderLevelStage", at = @At(value = "INVOKE", target = DRAW_TARGET, shift = At.Shift.AFTER), require = 1)
    private static void createfurnitureseats$clearSableElectricityFrame(RenderLevelStageEvent event, CallbackInfo ci) {
        RefurbishedElectricSableRenderBridge.endFrame();
    }
}
