/*
 * Derives the simulator's file names from the results file: each file goes in the results file's
 * folder and is named from the output prefix.
 */
package merlin.actions;

import java.io.File;

/**
 * Names of the files of a simulator run.
 */
public final class InfernoUtil
{
    /** What the simulator's input file is written for, beside the model; this program adds nothing. */
    public static class KBInfo
    {
    }

    private InfernoUtil()
    {
    }

    /** The visualisation (imported geometry) file, beside the results file. */
    public static File getVisFn(File filResFn, String outPrefix)
    {
        // getAbsoluteFile gives a bare name a folder; for example results "run/out.csv" with
        // prefix "case1" gives "run/case1_geom.obj", and a bare "out.csv" puts the file in the
        // working directory.
        return new File(filResFn.getAbsoluteFile().getParentFile(), outPrefix + "_geom.obj");
    }

    /** The simulator's input file, beside the results file. */
    public static File getInputFn(File filResFn, String outPrefix)
    {
        return new File(filResFn.getAbsoluteFile().getParentFile(), outPrefix + ".txt");
    }
}
