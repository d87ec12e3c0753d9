// Stand-in for Refurbished Furniture's NeoForge client events: each frame runs the deferred electric drawing.
package com.mrcrayfish.furniture.refurbished.client;

import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public class NeoForgeClientEvents {
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        DeferredElectricRenderer.get().draw(event.getPoseStack());
    }
}
