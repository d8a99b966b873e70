// Stand-in for NeoForge's IPayloadContext: the context a payload arrives in; the mod's handlers read nothing from it.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {}
