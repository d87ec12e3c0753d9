// Stand-in for FML's FMLCommonSetupEvent: work queued here runs after the parallel setup phase.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** The loader's part: runs the queued work in order on this thread. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
