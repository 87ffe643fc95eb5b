package app.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Nothing checks the event, so any object, null included, can be held.
 */
public final class PostedEvent {
    public final Object event;

    // The bus is not kept.
    public PostedEvent(EventBus bus, Object event) {
        this.event = event;
    }
}
