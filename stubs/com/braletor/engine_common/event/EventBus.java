// Replacement of the billing framework's event bus (outside code, not served): posts reach every
// registered listener at once, on the posting thread.
package com.braletor.engine_common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    public interface EventListener {
        void onEvent(int eventType, Object data);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void postEvent(int eventType, Object data) {
        for (EventListener listener : listeners) {
            listener.onEvent(eventType, data);
        }
    }
}
