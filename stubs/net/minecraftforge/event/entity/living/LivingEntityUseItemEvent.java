// Stand-in for Forge 47 (host): an entity uses an item; Finish when it is eaten up.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class LivingEntityUseItemEvent extends Event {
    private final Entity entity;
    private final ItemStack item;

    public LivingEntityUseItemEvent(Entity entity, ItemStack item) {
        this.entity = entity;
        this.item = item;
    }

    public Entity getEntity() {
        return entity;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Forge's Finish also gets and sets the result stack, which this lacks.
     */
    public static class Finish extends LivingEntityUseItemEvent {
        public Finish(Entity entity, ItemStack item) {
            super(entity, item);
        }
    }
}
