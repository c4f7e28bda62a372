/*
 * Exports the model's geometry as an OBJ file at the given path and reports whether that worked.
 */
package merlin.actions;

import java.io.File;
import java.io.IOException;

import merlin.data.MerlinData;

/**
 * Writes the visualisation file: the imported geometry as Wavefront OBJ.
 */
public final class WriteVis
{
    private WriteVis()
    {
    }

    /** False when the file cannot be written. */
    public static boolean writeVis(MerlinData mdata, File fil)
    {
        try
        {
            ExportObj.exportWavefront(mdata, fil.getAbsolutePath());
            return true;
        }
        catch (IOException ex)
        {
            // Only an IOException from the export becomes false; the caller gets no detail, and
            // other exceptions still propagate.
            return false;
        }
    }
}
