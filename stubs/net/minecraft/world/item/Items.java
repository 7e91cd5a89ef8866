// Stand-in for Minecraft 1.20.1 (host): the item types the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42437_ = new Item("enchanted_golden_apple");
}
