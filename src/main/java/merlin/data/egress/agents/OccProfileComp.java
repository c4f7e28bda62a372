/*
 * Names the composite that holds the model's occupant profiles.
 */
package merlin.data.egress.agents;

import merlin.Intl;
import merlin.data.Composite;

/**
 * The folder of the model's occupant profiles.
 */
public class OccProfileComp extends Composite
{
    public OccProfileComp()
    {
        super(Intl.intl("Profiles"));
    }
}
