package app.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Immutable holder for a Throwable together with the event and subscriber objects passed with it;
 * all three fields are public and final.
 */
public final class SubscriberFailureEvent {
    public final Throwable error;
    public final Object causingEvent;
    public final Object causingSubscriber;

    // The bus is not kept.
    public SubscriberFailureEvent(EventBus bus, Throwable error, Object causingEvent, Object causingSubscriber) {
        this.error = error;
        this.causingEvent = causingEvent;
        this.causingSubscriber = causingSubscriber;
    }
}
