/*
 * Runs the occupant distribution dialog from end to end. Four occupants that all have profile A
 * load as 100 percent. A 50/50 entry, saved inside a write and one undo step, moves exactly two
 * occupants to B, and one undo returns all four to A.
 */
package merlin.gui;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.vecmath.Point3d;

import merlin.actions.Undo;
import merlin.data.MerlinData;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.agents.OccProfile;

import org.junit.Test;

public class EditOccGroupDlgTest
{
    @Test
    public void fiftyFiftyGivesTwoOfEachAndUndoPutsThemBack()
    {
        MerlinData mdata = new MerlinData();
        OccProfile a = new OccProfile("A", 1.0), b = new OccProfile("B", 0.8);
        mdata.profiles.add(a);
        mdata.profiles.add(b);
        EgressAgentComp group = new EgressAgentComp("Lobby");
        for (int i = 0; i < 4; ++i)
        {
            group.add(new EgressAgent("Occupant " + i, new Point3d(), a));
        }
        mdata.sceneGeom.add(group);

        EditOccGroupDlg dlg = new EditOccGroupDlg(null, mdata);
        dlg.load(Collections.singleton(group));
        // All four have A, so 1000 * 4 / 4 rounds to 1000 and shows as 100.0.
        assertEquals("100.0", dlg.d_percents.get(0).getText());
        dlg.d_percents.get(0).setText("50");
        dlg.d_percents.get(1).setText("50");
        // save is wrapped in a model write and one undo step, so a single undo reverts every
        // occupant it changed.
        mdata.beginWrite();
        Undo.begin("Edit Distribution");
        dlg.save();
        Undo.end(mdata);
        mdata.endWrite();
        // Each profile gets floor(2.0) = 2 with nothing left over. The first two occupants keep A
        // and the other two move to B.
        assertEquals(2, group.getMembers(EgressAgent.class).stream().filter(o -> o.getProfile() == b).count());

        Undo.undo(mdata);
        assertEquals(4, group.getMembers(EgressAgent.class).stream().filter(o -> o.getProfile() == a).count());
    }
}
