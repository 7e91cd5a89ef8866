// Stand-in for Minecraft 1.20.1 (host): an item type, known by its id.
package net.minecraft.world.item;

public class Item {
    public final String id;

    public Item(String id) {
        this.id = id;
    }
}
