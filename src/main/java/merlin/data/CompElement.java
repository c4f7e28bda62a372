/*
 * Holds the name and parent shared by everything a Composite contains; Composite.add and insert
 * set the parent.
 */
package merlin.data;

/**
 * The name and parent that every member of a Composite has.
 */
public abstract class CompElement implements ICompElement
{
    private String d_name;
    /**
     * Null until a Composite adds this element; nothing in this class sets it.
     */
    private Composite d_parent;

    protected CompElement(String name)
    {
        d_name = name;
    }

    public String getName()
    {
        return d_name;
    }

    public void setName(String name)
    {
        d_name = name;
    }

    public Composite getParent()
    {
        return d_parent;
    }

    public void setParent(Composite parent)
    {
        d_parent = parent;
    }

    /** The model tree shows an object by its name. */
    public String toString()
    {
        return getName();
    }
}
