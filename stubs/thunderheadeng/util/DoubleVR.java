// Replacement for the thunderheadeng utility library: the range a typed number must lie in.
package thunderheadeng.util;

public class DoubleVR
{
    private final double d_min;
    private final boolean d_inclusive;

    private DoubleVR(double min, boolean inclusive)
    {
        d_min = min;
        d_inclusive = inclusive;
    }

    /** Values above min, or equal to it too when inclusive. */
    public static DoubleVR above(double min, boolean inclusive)
    {
        return new DoubleVR(min, inclusive);
    }

    public boolean isValid(double value)
    {
        return value > d_min || (d_inclusive && value == d_min);
    }

    public String toString()
    {
        return (d_inclusive ? ">= " : "> ") + d_min;
    }
}
