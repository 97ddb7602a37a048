// Stand-in for EventObservable (Cobblemon): an event that handlers subscribe to and that Cobblemon posts.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Consumer<T>> handlers = new ArrayList<>();

    public void subscribe(Consumer<T> handler) {
        handlers.add(handler);
    }

    /** Host: Cobblemon fires the event. */
    public void post(T event) {
        for (Consumer<T> handler : List.copyOf(handlers)) {
            handler.accept(event);
        }
    }
}
