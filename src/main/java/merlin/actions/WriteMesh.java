/*
 * Writes the simulator's input file from the model, one object a line: every profile, then each
 * occupant group with its occupants, then the three output file names taken from the run
 * parameters. The caller should hold at least the model's read lock while this walks the data.
 */
package merlin.actions;

import inferno.sim.Param;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import merlin.data.MerlinData;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.agents.OccProfile;
import merlin.io.IOUtil;

/**
 * Writes the simulator's input file: the profiles, the occupants and the output file names, one
 * object a line in the words of the model file.
 */
public final class WriteMesh
{
    private WriteMesh()
    {
    }

    public static void writeInputFile(MerlinData mdata, String fn, InfernoUtil.KBInfo kbi, Param param)
            throws IOException
    {
        try (PrintWriter out = IOUtil.newPrintWriterUTF8(new File(fn)))
        {
            for (OccProfile p : mdata.profiles.getMembers(OccProfile.class))
            {
                // Numbers print in Java's default double text, for example "profile Adult 1.2";
                // every line ends in "\n" rather than the platform's line separator.
                out.printf("profile %s %s\n", p.getName(), p.getSpeed());
            }
            // getDeepMembers also finds groups nested in other composites, in depth-first order;
            // each group line is followed only by its own direct occupants.
            for (EgressAgentComp g : mdata.sceneGeom.getDeepMembers(EgressAgentComp.class))
            {
                out.printf("group %s\n", g.getName());
                for (EgressAgent a : g.getMembers(EgressAgent.class))
                {
                    // A line such as "occupant 1.0 2.0 0.0 Adult"; an occupant without a profile
                    // gets "-" in place of the name.
                    out.printf("occupant %s %s %s %s\n", a.getPosition().x, a.getPosition().y,
                            a.getPosition().z, (a.getProfile() == null) ? "-" : a.getProfile().getName());
                }
            }
            out.printf("out_results %s\n", param.out_results);
            out.printf("out_occ_time_history %s\n", param.out_occ_time_history);
            out.printf("out_geom_time_history %s\n", param.out_geom_time_history);
            // PrintWriter does not throw on write failures, so its error flag is checked before
            // the file is closed and the failure becomes an IOException.
            if (out.checkError())
            {
                throw new IOException("Could not write " + fn);
            }
        }
    }
}
