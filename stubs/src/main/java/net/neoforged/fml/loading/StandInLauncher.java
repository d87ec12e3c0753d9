// Stand-in launcher: FML's part in starting the mod. Registers the given blocks, marks their mods and Create loaded,
// subscribes those mods' own game-bus listeners, then constructs each @Mod class with its mod bus and runs common setup.
package net.neoforged.fml.loading;

import com.mrcrayfish.furniture.refurbished.client.NeoForgeClientEvents;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.toopa.unusualfurniture.procedures.RightClickSofaProcedure;
import net.toopa.unusualfurniture.procedures.RightClickStoolProcedure;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class StandInLauncher {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final Set<String> SUBSCRIBED = new HashSet<>();

    private StandInLauncher() {
    }

    /** Arguments: block ids, namespace:path. */
    public static void main(String[] args) throws Exception {
        start(args);
    }

    public static void start(String... blockIds) throws Exception {
        // Create counts as loaded whether or not it is present, while the real ModList reports
        // only mods that FML found.
        ModList.get().setLoaded("create", true);
        for (String id : blockIds) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl == null) {
                throw new IllegalArgumentException("Not a block id: " + id);
            }
            if (!BuiltInRegistries.BLOCK.containsKey(rl)) {
                BuiltInRegistries.BLOCK.register(rl, new Block());
            }
            ModList.get().setLoaded(rl.getNamespace(), true);
        }
        if (ModList.get().isLoaded("unusual_furniture") && SUBSCRIBED.add("unusual_furniture")) {
            NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, RightClickSofaProcedure::onRightClickBlock);
            NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, RightClickStoolProcedure::onRightClickBlock);
        }
        if (ModList.get().isLoaded("refurbished_furniture") && SUBSCRIBED.add("refurbished_furniture")) {
            NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.class, NeoForgeClientEvents::onRenderLevelStage);
        }
        startMods();
    }

    /** Constructs every @Mod class with a new mod bus, posts common setup and runs the work it queued. */
    public static void startMods() throws Exception {
        for (String modClass : findModClasses()) {
            IEventBus modBus = BusBuilder.builder().build();
            // Needs a constructor that takes only the mod bus, whereas FML also accepts
            // constructors that take a ModContainer or Dist, or no arguments.
            Class.forName(modClass).getConstructor(IEventBus.class).newInstance(modBus);
            // Posts common setup on each mod's bus right after building that mod, before later
            // mods are built, whereas FML constructs every mod before any common setup runs.
            modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        }
    }

    /** Classes annotated @Mod beside each META-INF/neoforge.mods.toml, in a folder or a jar. */
    private static List<String> findModClasses() throws Exception {
        List<String> found = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                }
            }
            Path root = Paths.get(uri).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    if (isModClass(Files.readAllBytes(file))) {
                        String name = root.relativize(file).toString();
                        found.add(name.substring(0, name.length() - ".class".length()).replace(file.getFileSystem().getSeparator(), "."));
                    }
                }
            }
        }
        return found;
    }

    private static boolean isModClass(byte[] bytes) {
        boolean[] annotated = {false};
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                annotated[0] |= MOD_ANNOTATION.equals(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return annotated[0];
    }
}
