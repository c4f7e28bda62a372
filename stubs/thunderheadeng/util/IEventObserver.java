// Replacement for the thunderheadeng utility library: told of events it registered for.
package thunderheadeng.util;

public interface IEventObserver
{
    void update(Events e);
}
