// Stand-in for the old JScience 3 class of this name: hands on to the units of the served
// JScience 4 (javax.measure.unit.SI), which do the conversions.
package org.jscience.physics.units;

import javax.measure.quantity.Duration;
import javax.measure.unit.Unit;

public final class SI
{
    public static final Unit<Duration> SECOND = javax.measure.unit.SI.SECOND;

    private SI()
    {
    }
}
