/*
 * Holds the name and walking speed shared by the occupants that use this profile. The constructor
 * and setSpeed do not check the value; only the profile editor requires a speed above zero.
 */
package merlin.data.egress.agents;

import merlin.data.CompElement;

/**
 * An occupant profile: the walking speed, in m/s, of the occupants that have it.
 */
public class OccProfile extends CompElement
{
    private double d_speed;

    public OccProfile(String name, double speed)
    {
        super(name);
        d_speed = speed;
    }

    public double getSpeed()
    {
        return d_speed;
    }

    public void setSpeed(double speed)
    {
        d_speed = speed;
    }
}
