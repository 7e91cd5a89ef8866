// Stand-in for Forge 47 (host): posted on the mod bus once the mod is loaded.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event also offers enqueueWork, which this lacks.
 */
public class FMLCommonSetupEvent extends Event {
}
