// Replacement for the thunderheadeng utility library: two values handed on together.
package thunderheadeng.util;

public class Pair<A, B>
{
    public final A first;
    public final B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }
}
