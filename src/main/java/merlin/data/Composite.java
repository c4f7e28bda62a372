/*
 * Keeps an ordered list of members and makes itself the parent of each one it adds. Lookups filter
 * by class, either among direct members or down the whole tree, in member order.
 */
package merlin.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * An object that holds other objects in order, and is their parent.
 */
public class Composite extends CompElement
{
    /**
     * The owned member list; callers only ever get filtered copies, never this list.
     */
    private final List<ICompElement> d_members = new ArrayList<ICompElement>();

    public Composite(String name)
    {
        super(name);
    }

    public void add(ICompElement e)
    {
        d_members.add(e);
        addChildren(e);
    }

    public void insert(List<? extends ICompElement> elems, int index)
    {
        // index must be between 0 and the member count, as ArrayList.addAll requires; the elements
        // go in together, in their given order, starting at index.
        d_members.addAll(index, elems);
        addChildren(elems);
    }

    public void remove(ICompElement e)
    {
        // Removes the first member equal to e; nothing happens if e is not a member.
        d_members.remove(e);
    }

    /** The direct members of the given class, in order. */
    public <T> List<T> getMembers(Class<T> cls)
    {
        List<T> found = new ArrayList<T>();
        for (ICompElement e : d_members)
        {
            if (cls.isInstance(e))
            {
                found.add(cls.cast(e));
            }
        }
        return found;
    }

    /** The members of the given class at any depth, each before its own members. */
    public <T> List<T> getDeepMembers(Class<T> cls)
    {
        List<T> found = new ArrayList<T>();
        // Each member comes before its own members, so a tree S holding G(a,b) and c, asked for
        // all elements, gives G, a, b, c.
        for (ICompElement e : d_members)
        {
            if (cls.isInstance(e))
            {
                found.add(cls.cast(e));
            }
            if (e instanceof Composite)
            {
                found.addAll(((Composite) e).getDeepMembers(cls));
            }
        }
        return found;
    }

    /** Makes this the parent of the children that are members. */
    protected <T extends IMerlinObj> void addChildren(T... children)
    {
        // Lets add pass a single element; it is wrapped as a one-element list.
        addChildren(Arrays.asList(children));
    }

    protected <T extends IMerlinObj> void addChildren(Collection<T> children)
    {
        for (T c : children)
        {
            // Only ICompElement children get a parent, since IMerlinObj has no parent.
            if (c instanceof ICompElement)
            {
                ((ICompElement) c).setParent(this);
            }
        }
    }
}
