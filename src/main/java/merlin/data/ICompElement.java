/*
 * Adds renaming and a parent link to a model object, for anything a Composite can hold.
 */
package merlin.data;

/**
 * An object that is a member of a Composite.
 */
public interface ICompElement extends IMerlinObj
{
    void setName(String name);

    Composite getParent();

    void setParent(Composite parent);
}
