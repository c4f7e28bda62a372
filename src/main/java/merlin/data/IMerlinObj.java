/*
 * Gives every model object a name to be found and shown by.
 */
package merlin.data;

/**
 * An object of the model, shown by its name.
 */
public interface IMerlinObj
{
    String getName();
}
