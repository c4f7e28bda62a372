/*
 * Fixes the units that raw geometry numbers are stored in: metres for lengths and radians for
 * angles.
 */
package merlin.geom;

import javax.measure.quantity.Angle;
import javax.measure.quantity.Length;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * The units that the model's geometry is stored in.
 */
public final class Geometry
{
    public static final Unit<Length> LENGTH_UNIT = SI.METRE;
    public static final Unit<Angle> ANGLE_UNIT = SI.RADIAN;

    /**
     * Private so the class only holds constants.
     */
    private Geometry()
    {
    }
}
