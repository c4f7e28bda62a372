/*
 * Builds a new model from a text file with one object on each line. read drops comments, splits
 * each line into words and acts on the first word. Profiles, groups and imported geometry are
 * added to the model as they appear, and two name maps let later lines refer back to earlier
 * profiles and geometry. Order matters: an occupant joins the most recent group and must name a
 * profile defined above it. Any bad line stops the read with an IOException that gives the line
 * number and text.
 */
package merlin.io;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import merlin.data.ImportedGeom;
import merlin.data.MerlinData;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.agents.OccProfile;
import merlin.geom.Geometry;

import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.PolygonFace;
import thunderheadeng.units.UnitDouble;

/**
 * Reads the model file: one object a line, words split on white space, '#' starts a comment.
 * <pre>
 * floor 2.5                          the active floor's working Z (m)
 * profile Default 1.19               an occupant profile: name, speed (m/s)
 * group Lobby                        an occupant group
 * occupant 1.0 2.0 2.5 Default       an occupant of the last group: x y z (m), profile
 * geom Walls 0 0 0 4 0 0 4 0 3 0 0 3 a face of imported geometry: name, x y z of each corner
 * </pre>
 */
public final class ReadModel
{
    private ReadModel()
    {
    }

    /** A line that cannot be read is an IOException that names its number. */
    public static MerlinData read(String fn) throws IOException
    {
        MerlinData mdata = new MerlinData();
        mdata.filename = fn;
        // Profiles by name, for occupant lines. A repeated name points later occupants at the
        // newer profile, while both profiles stay in the model.
        Map<String, OccProfile> profiles = new HashMap<String, OccProfile>();
        // Faces under the same geom name are collected into one ImportedGeom.
        Map<String, ImportedGeom> geoms = new HashMap<String, ImportedGeom>();
        // The current group; it stays null until the first group line.
        EgressAgentComp group = null;
        // Line number from 1, counting blank and comment lines, for error messages.
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(fn), StandardCharsets.UTF_8))
        {
            ++n;
            // Everything from '#' on is dropped first. A blank or comment-only line splits into
            // one empty word, which case "" skips.
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            try
            {
                switch (w[0])
                {
                    case "":
                        break;
                    case "floor":
                        mdata.setActiveFloor(new MerlinData.Floor(new UnitDouble(Double.parseDouble(w[1]), Geometry.LENGTH_UNIT)));
                        break;
                    case "profile":
                        // Words after the speed are ignored here, as extra words are on the other
                        // lines.
                        OccProfile p = new OccProfile(w[1], Double.parseDouble(w[2]));
                        profiles.put(p.getName(), p);
                        mdata.profiles.add(p);
                        break;
                    case "group":
                        group = new EgressAgentComp(w[1]);
                        mdata.sceneGeom.add(group);
                        break;
                    case "occupant":
                        // Coordinates are parsed before the checks, so a bad number fails as
                        // NumberFormatException and is reported by the IllegalArgumentException
                        // handler.
                        Point3d pos = new Point3d(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                        if (!profiles.containsKey(w[4]) || group == null)
                        {
                            throw new IllegalArgumentException((group == null) ? "no group before it" : "unknown profile " + w[4]);
                        }
                        // Occupants are numbered within their group from 1, by how many the group
                        // already holds.
                        group.add(new EgressAgent("Occupant " + (group.getMembers(EgressAgent.class).size() + 1), pos, profiles.get(w[4])));
                        break;
                    case "geom":
                        // The corner count comes from the word count: "geom Walls" plus 12 numbers
                        // gives (14 - 2) / 3 = 4 corners. With 11 numbers there is a remainder and
                        // the line is refused.
                        Point3d[] corners = new Point3d[(w.length - 2) / 3];
                        if (corners.length < 3 || (w.length - 2) % 3 != 0)
                        {
                            throw new IllegalArgumentException("a face needs x y z of three or more corners");
                        }
                        for (int i = 0; i < corners.length; ++i)
                        {
                            corners[i] = new Point3d(Double.parseDouble(w[2 + 3 * i]), Double.parseDouble(w[3 + 3 * i]),
                                    Double.parseDouble(w[4 + 3 * i]));
                        }
                        // The first face of a name creates the geometry and adds it to the scene
                        // once; later faces with that name only add to its face list.
                        geoms.computeIfAbsent(w[1], name -> {
                            ImportedGeom g = new ImportedGeom(name, new ArrayList<IFace>());
                            mdata.sceneGeom.add(g);
                            return g;
                        }).getGeom().add(new PolygonFace(corners));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown word " + w[0]);
                }
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
                throw new IOException(String.format("Line %d: a word is missing: %s", n, line.trim()));
            }
            catch (IllegalArgumentException ex)
            {
                throw new IOException(String.format("Line %d: %s: %s", n, ex.getMessage(), line.trim()));
            }
        }
        return mdata;
    }
}
