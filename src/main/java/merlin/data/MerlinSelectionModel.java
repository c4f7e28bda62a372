/*
 * Holds the current selection as a list without duplicates and reports each replacement to
 * SelectionObserver with the old and new contents. Queries filter the list by class, either
 * directly or also through the members of selected composites.
 */
package merlin.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import merlin.actions.SelectionObserver;

/**
 * The objects the user has selected, in the order they were selected.
 */
public class MerlinSelectionModel
{
    private List<Object> d_selected = new ArrayList<Object>();

    /** Replaces the selection and tells the selection observers. */
    public void set(Object... objs)
    {
        List<Object> old = d_selected;
        // The LinkedHashSet drops duplicates and keeps first occurrences in order, so set(a, b, a)
        // gives [a, b]; set() with no arguments clears the selection.
        d_selected = new ArrayList<Object>(new LinkedHashSet<Object>(Arrays.asList(objs)));
        SelectionObserver.fire(old, d_selected);
    }

    public int getSelectionCount()
    {
        return d_selected.size();
    }

    /** True when something is selected and every selected object is of one of the classes. */
    public boolean isExclusive(Class<?>... classes)
    {
        for (Object o : d_selected)
        {
            if (Arrays.stream(classes).noneMatch(c -> c.isInstance(o)))
            {
                return false;
            }
        }
        // Reached only when every object matched, so the only remaining question is emptiness: for
        // example [profile, profile] with OccProfile gives true, and an empty selection always
        // gives false.
        return !d_selected.isEmpty();
    }

    public <T> Set<T> getSelected(Class<T> cls)
    {
        Set<T> found = new LinkedHashSet<T>();
        for (Object o : d_selected)
        {
            if (cls.isInstance(o))
            {
                found.add(cls.cast(o));
            }
        }
        return found;
    }

    /** The selected objects of the class and, at any depth, the members of selected composites. */
    public <T> Set<T> getDeepSelected(Class<T> cls)
    {
        Set<T> found = getSelected(cls);
        for (Composite c : getSelected(Composite.class))
        {
            // A selected composite adds its members at every depth, and the set keeps an object
            // that is both selected and a member only once.
            found.addAll(c.getDeepMembers(cls));
        }
        return found;
    }
}
