// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.ClientTickEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Posted on the game bus at the end of each client tick. */
    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}
