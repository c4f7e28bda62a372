/*
 * Groups occupants; the simulator input file writes each group's direct occupants under its name.
 */
package merlin.data.egress.agents;

import merlin.data.Composite;

/**
 * A group of occupants.
 */
public class EgressAgentComp extends Composite
{
    public EgressAgentComp(String name)
    {
        super(name);
    }
}
