/* Stand-in for the Spigot API's PluginManager, which no registry serves. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Holds the registered listeners and passes events to their {@link EventHandler} methods. */
public class PluginManager {

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Ignores the plugin; Spigot binds each listener to its plugin and throws if that plugin is
     * disabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Object event) {
        // Runs handlers in registration order, ignoring priority.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + listener);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
