// Replacement for the thunderheadeng units library: a point with its length unit.
package thunderheadeng.units;

import javax.measure.unit.Unit;
import javax.vecmath.Point3d;

public class UnitPoint3D
{
    private final Point3d d_point;
    private final Unit d_unit;

    public UnitPoint3D(Point3d point, Unit unit)
    {
        d_point = new Point3d(point);
        d_unit = unit;
    }

    /** The z coordinate in the point's own unit. */
    public double z()
    {
        return d_point.z;
    }

    public Point3d getValue(Unit unit)
    {
        return new Point3d(new UnitDouble(d_point.x, d_unit).getValue(unit),
                new UnitDouble(d_point.y, d_unit).getValue(unit), new UnitDouble(d_point.z, d_unit).getValue(unit));
    }
}
