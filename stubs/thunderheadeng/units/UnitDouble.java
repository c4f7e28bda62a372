// Replacement for the thunderheadeng units library: a value with its unit, converted through the
// served JScience units.
package thunderheadeng.units;

import javax.measure.unit.Unit;

public class UnitDouble
{
    private final double d_value;
    private final Unit d_unit;

    public UnitDouble(double value, Unit unit)
    {
        d_value = value;
        d_unit = unit;
    }

    @SuppressWarnings("unchecked")
    public double getValue(Unit unit)
    {
        return d_unit.getConverterTo(unit).convert(d_value);
    }
}
