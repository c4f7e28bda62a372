/*
 * Checks that ReadModel.read builds a MerlinData from a plain-text model file, and that it rejects
 * bad input with an IOException. Each test writes its input to a temporary file and reads it back
 * by path. The first test feeds one line of each kind and inspects the floor, profile, occupant
 * and geometry it gets. The second test puts one valid profile line ahead of each bad case and
 * checks that the error message names the line that failed.
 */
package merlin.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import merlin.data.ImportedGeom;
import merlin.data.MerlinData;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.OccProfile;
import merlin.geom.Geometry;

import org.junit.Test;

public class ReadModelTest
{
    /**
     * Gives each test its own temporary file, which is removed when the JVM exits, so tests can
     * pass a real path to ReadModel.read.
     */
    static File write(String text) throws IOException
    {
        File fil = File.createTempFile("model", ".txt");
        fil.deleteOnExit();
        Files.writeString(fil.toPath(), text);
        return fil;
    }

    @Test
    public void readsEveryKindOfLine() throws IOException
    {
        // The trailing "# comment" and the blank line must be skipped without error. The occupant
        // line comes after "group Lobby" and names the profile "Default" defined above it.
        MerlinData mdata = ReadModel.read(write("floor 2.5  # comment\n\nprofile Default 1.19\ngroup Lobby\n"
                + "occupant 1 2 2.5 Default\ngeom Walls 0 0 0 4 0 0 4 0 3\ngeom Walls 0 0 0 0 4 0 0 4 3 0 0 3\n").getPath());
        assertEquals(2.5, mdata.activeFloor().getWorkingZ().getValue(Geometry.LENGTH_UNIT), 0.0);
        OccProfile p = mdata.profiles.getMembers(OccProfile.class).get(0);
        assertEquals(1.19, p.getSpeed(), 0.0);
        List<EgressAgent> agents = mdata.sceneGeom.getDeepMembers(EgressAgent.class);
        assertEquals(1, agents.size());
        // assertSame requires the agent to hold the very profile object that was read, not an
        // equal copy.
        assertSame(p, agents.get(0).getProfile());
        assertEquals("Lobby", agents.get(0).getParent().getName());
        // Both geom lines share the name Walls, so they must end up in one ImportedGeom holding
        // two geometries.
        List<ImportedGeom> geoms = mdata.sceneGeom.getMembers(ImportedGeom.class);
        assertEquals(1, geoms.size());
        assertEquals(2, geoms.get(0).getGeom().size());
    }

    @Test
    public void badLineNamesItsNumber() throws IOException
    {
        String good = "profile Default 1.19\n";
        for (String bad : new String[] { "wall 1 2", "profile Fast", "occupant 1 2 3 Default",
                "group G\noccupant 1 2 x Default", "group G\noccupant 1 2 3 Nobody", "geom G 0 0 0 1 1 1" })
        {
            try
            {
                ReadModel.read(write(good + bad).getPath());
                // This is reached only when read accepts the bad input; the case's text becomes
                // the failure message.
                fail(bad);
            }
            catch (IOException ex)
            {
                int line = bad.split("\n").length + 1;
                assertTrue(ex.getMessage(), ex.getMessage().startsWith("Line " + line + ":"));
            }
        }
    }
}
