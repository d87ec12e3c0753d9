// Stand-in for Minecraft's block state Property: a named value type with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Properties here are equal only by identity, whereas Minecraft's compare name and value class.
 */
public class Property<T> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    @SafeVarargs
    public Property(String name, Class<T> valueClass, T... values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.of(values);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
