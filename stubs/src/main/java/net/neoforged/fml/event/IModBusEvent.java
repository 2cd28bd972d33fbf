// Stand-in for NeoForge 21.1's net.neoforged.fml.event.IModBusEvent: the marker of mod-bus events.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
