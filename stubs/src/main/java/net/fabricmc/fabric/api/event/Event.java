// Stand-in for Fabric API's net.fabricmc.fabric.api.event.Event: listeners in registration order, and an
// invoker built once from the live listener list (so listeners registered later are called too).
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    // Copy-on-write: a listener may register another listener while the invoker is running.
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** combiner turns the listener list into one callback that calls every listener. */
    public Event(Function<List<T>, T> combiner) {
        this.invoker = combiner.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    /** The host fires the event through this. */
    public T invoker() {
        return invoker;
    }
}
