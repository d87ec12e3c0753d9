// Stand-in for Sable's entry class: holds the active companion the mod reaches by reflection.
package dev.ryanhcode.sable;

public final class Sable {
    public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();

    private Sable() {
    }
}
