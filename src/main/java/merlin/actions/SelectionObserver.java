/*
 * Keeps a static list of observers, each paired with a class, and tells an observer whenever a
 * selection change involves an object of its class. The selection model calls fire with the old
 * and new selection.
 */
package merlin.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

/**
 * Tells observers of selection changes that involve objects of the class they registered for.
 */
public final class SelectionObserver
{
    /**
     * s_observers and s_classes are parallel lists: the observer at index i was registered for the
     * class at index i, so both must always be added together.
     */
    private static final List<IEventObserver> s_observers = new ArrayList<IEventObserver>();
    private static final List<Class<?>> s_classes = new ArrayList<Class<?>>();

    private SelectionObserver()
    {
    }

    public static void add(IEventObserver obs, Class<?> cls)
    {
        s_observers.add(obs);
        s_classes.add(cls);
    }

    /** Called by the selection model with the selection before and after a change. */
    public static void fire(Collection<?> before, Collection<?> after)
    {
        for (int i = 0; i < s_observers.size(); ++i)
        {
            Class<?> cls = s_classes.get(i);
            // An observer is told once per change when either side holds an instance of its class,
            // so deselecting such an object also counts; two empty selections tell nobody.
            if (before.stream().anyMatch(cls::isInstance) || after.stream().anyMatch(cls::isInstance))
            {
                s_observers.get(i).update(new Events());
            }
        }
    }
}
