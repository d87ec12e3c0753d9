/*
 * Checks that the mixin setup loads in full. audit() forces every pending mixin to apply, and no
 * agent errors may be recorded. Each class named under the "mixins" and "client" arrays of
 * createfurnitureseats.mixins.json is then prefixed with the config's package path in slash form,
 * and at least one mixin must be applied for it.
 */
package dev.example.createfurnitureseats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.MixinAgent;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

class MixinsAppliedTest {
    @Test
    void everyConfiguredMixinIsApplied() throws Exception {
        MixinEnvironment.getCurrentEnvironment().audit();
        assertEquals(List.of(), MixinAgent.ERRORS);

        JsonObject config;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("/createfurnitureseats.mixins.json"))) {
            config = new Gson().fromJson(in, JsonObject.class);
        }
        List<String> mixins = new ArrayList<>();
        for (String side : List.of("mixins", "client")) {
            for (JsonElement name : config.getAsJsonArray(side)) {
                mixins.add(config.get("package").getAsString().replace('.', '/') + "/" + name.getAsString());
            }
        }
        // There are eight names across both arrays, so adding or removing a mixin means updating
        // this count.
        assertEquals(8, mixins.size());
        for (String mixin : mixins) {
            assertFalse(Mixins.getMixinsForClass(mixin).isEmpty(), mixin + " was not applied");
        }
    }
}
