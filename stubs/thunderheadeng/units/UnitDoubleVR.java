// Replacement for the thunderheadeng units library: the range a typed value with a unit must lie in.
package thunderheadeng.units;

import javax.measure.unit.Unit;

import thunderheadeng.util.DoubleVR;

public class UnitDoubleVR
{
    public final DoubleVR range;
    public final Unit unit;

    private UnitDoubleVR(DoubleVR range, Unit unit)
    {
        this.range = range;
        this.unit = unit;
    }

    public static UnitDoubleVR above(double min, Unit unit, boolean inclusive)
    {
        return new UnitDoubleVR(DoubleVR.above(min, inclusive), unit);
    }
}
