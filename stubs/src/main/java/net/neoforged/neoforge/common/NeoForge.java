// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.NeoForge: only the members this mod calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus (real bus library). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
