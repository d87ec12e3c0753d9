// Stand-in for Minecraft's Item: an item type, named by BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
