/*
 * Marks a named door element of the egress geometry.
 */
package merlin.data.egress.geom;

import merlin.data.CompElement;

/**
 * A door of the egress geometry.
 */
public class EgressDoor extends CompElement
{
    public EgressDoor(String name)
    {
        super(name);
    }
}
