// Replacement for the thunderheadeng utility library: the event handed to an IEventObserver.
// A selection change carries no data of its own; observers read the selection itself.
package thunderheadeng.util;

public class Events
{
}
