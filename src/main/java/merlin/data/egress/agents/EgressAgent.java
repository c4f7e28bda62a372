/*
 * Represents one occupant with a fixed position object and a profile that can be changed.
 */
package merlin.data.egress.agents;

import javax.vecmath.Point3d;

import merlin.data.CompElement;

/**
 * An occupant: where it starts, in metres, and its profile.
 */
public class EgressAgent extends CompElement
{
    private final Point3d d_position;
    /**
     * May be null; the simulator input file then writes "-" in place of the profile name.
     */
    private OccProfile d_profile;

    public EgressAgent(String name, Point3d position, OccProfile profile)
    {
        super(name);
        d_position = position;
        d_profile = profile;
    }

    public Point3d getPosition()
    {
        return d_position;
    }

    public OccProfile getProfile()
    {
        return d_profile;
    }

    public void setProfile(OccProfile profile)
    {
        d_profile = profile;
    }
}
