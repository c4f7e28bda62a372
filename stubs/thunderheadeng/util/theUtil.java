// Replacement for the thunderheadeng utility library: comparisons with a tolerance.
package thunderheadeng.util;

public final class theUtil
{
    private theUtil()
    {
    }

    /** True when a is greater than b, or within tol of it. */
    public static boolean ge(double a, double b, double tol)
    {
        return a >= b - tol;
    }
}
