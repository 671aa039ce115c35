// Stand-in for Fabric API's event: listeners in the order registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) { listeners.add(listener); }

	/** Calls each listener registered before the call began. */
	public void fire(Consumer<T> call) { List.copyOf(listeners).forEach(call); }
}
