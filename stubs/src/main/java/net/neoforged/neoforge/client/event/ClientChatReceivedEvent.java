// Stand-in for NeoForge's ClientChatReceivedEvent; System is posted for each system message, and cancelling keeps it out of the chat.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private final Component message;

    protected ClientChatReceivedEvent(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    public static class System extends ClientChatReceivedEvent {
        public System(Component message) { super(message); }
    }
}
