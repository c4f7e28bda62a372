/*
 * Writes the input and visualization files for a simulation run, then writes a results index file
 * of UTF-8 key=value lines. Each line points to a related file, with the path given relative to
 * the results file. A Version line comes first, followed by the animation, mesh and
 * imported-geometry entries in insertion order.
 */
package merlin.actions;

import inferno.sim.Param;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import merlin.data.MerlinData;
import merlin.io.IOUtil;

import thunderheadeng.io.FilenameManager;

@SuppressWarnings({"IndexOfReplaceableByContains", "NestedTryStatement", "OverlyCoupledClass",
        "OverlyComplexClass", "OverlyLongMethod"})
public class CreateResultsFile
{
    public enum Version
    {
        V00, V01;
        public static Version curr()
        {
            // The current version is always the last constant declared, so with V00 and V01 the
            // file records "Version=1"; a new constant must be appended at the end.
            return values()[values().length - 1];
        }
    }
    public static final String VERSION = "Version";

    public static final String OCC_ANIM_PROP = "AnimFile";
    public static final String GEOM_ANIM_PROP = "GeomAnimFile";
    public static final String MESH_PROP = "MeshFile";
    public static final String IMPORT_GEOM_PROP = "ImportedGeomFile";

    public static void createResultsFiles(MerlinData mdata, File filResFn, String outPrefix,
            InfernoUtil.KBInfo kbi, Param param) throws IOException
    {
        // get relative names for inner files
        File filVisFn = InfernoUtil.getVisFn(filResFn, outPrefix);
        File filInputFn = InfernoUtil.getInputFn(filResFn, outPrefix);
        WriteMesh.writeInputFile(mdata, filInputFn.getAbsolutePath(), kbi, param);
        // If the visualization file cannot be written, filVisFn becomes null, so the
        // imported-geometry entry is left out of the index rather than pointing at a missing file.
        if (!WriteVis.writeVis(mdata, filVisFn))
        {   // write error, so set visualization file to null
            filVisFn = null;
        }

        // convert from param structs to File objects
        File filResults = new File(param.out_results);
        File filOccAnim = new File(param.out_occ_time_history);
        File filGeomAnim = new File(param.out_geom_time_history);
        File filMesh = filInputFn;
        File filImport = filVisFn;

        // A LinkedHashMap keeps insertion order, so the file always starts with the Version line
        // and then lists the other entries in the order they are put.
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        pairs.put(VERSION, Integer.toString(Version.curr().ordinal()));

        if (filOccAnim != null)
        {
            // Paths are made relative to the results file; for example, anim.bin beside
            // results.txt is stored as just the file name.
            pairs.put(OCC_ANIM_PROP, getPath(filResults, filOccAnim));
        }
        if (filGeomAnim != null)
        {
            pairs.put(GEOM_ANIM_PROP, getPath(filResults, filGeomAnim));
        }
        if (filMesh != null)
        {
            pairs.put(MESH_PROP, getPath(filResults, filMesh));
        }
        if (filImport != null)
        {
            pairs.put(IMPORT_GEOM_PROP, getPath(filResults, filImport));
        }

        // write simple name-value pairs, one per line
        PrintWriter out = IOUtil.newPrintWriterUTF8(filResults);
        try
        {
            for (Map.Entry<String, String> en : pairs.entrySet())
            {
                out.printf("%s=%s\n", en.getKey(), en.getValue());
            }
            // PrintWriter keeps write errors to itself; closing flushes the rest, and checkError
            // tells whether any write or the flush failed.
            out.close();
            if (out.checkError())
            {
                throw new IOException("Could not write " + filResults);
            }
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
        }
    }

    private static String getPath(File filInit, File filTarget)
    {
        // Delegates to FilenameManager with both of its flags set to true.
        return FilenameManager.getRelativeFilename(filInit, filTarget, true, true);
    }
}
