// Stand-in for Forge 47 (host): calls, in order, each listener that takes the posted event's type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The listener's event type is erased, so an event of another type shows as a failed cast.
        listeners.add(event -> {
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException otherType) {
            }
        });
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics) {
                Class<?> eventType = method.getParameterTypes()[0];
                method.setAccessible(true);
                listeners.add(event -> {
                    if (eventType.isInstance(event)) {
                        try {
                            method.invoke(statics ? null : target, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            throw new IllegalStateException(method + " failed", e.getCause() != null ? e.getCause() : e);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order they were added, with no priorities, and the loop stops at
        // the first cancel; Forge sorts listeners by priority and still calls those that accept
        // cancelled events.
        for (Consumer<Event> listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            listener.accept(event);
        }
        return event.isCanceled();
    }
}
