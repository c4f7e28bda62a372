package merlin;

import java.util.StringTokenizer;

/**
 * Only the x64 marker from is64Bit() differs between builds.
 */
@SuppressWarnings("PackageVisibleField")
public class Version
{
    public static final String NAME = "Pathfinder";
    public static final String FULL_NAME;
    public static final String BASE_TITLE;
    public static final String BITS = is64Bit() ? "x64" : "x86";
    public static final String REVISION = "2014.2.0801";
    public static final String LM_VERSION = "2014.08";

    static
    {
        // initialize full name from revision string
        StringTokenizer tokens = new StringTokenizer(REVISION, ".");
        assert tokens.countTokens() >= 2;
        String yr = tokens.nextToken();
        // The year is the first dot-separated token of REVISION, e.g. "2014.2.0801" gives
        // "Pathfinder 2014", or "Pathfinder 2014 x64" on a 64-bit VM.
        FULL_NAME = String.format("%s %s%s", NAME, yr, is64Bit() ? " x64" : "");

        // initialize base title
        BASE_TITLE = FULL_NAME;
    }

    /**
     * This prefers sun.arch.data.model and otherwise treats any VM name containing "64" as 64-bit.
     */
    public static boolean is64Bit()
    {
        // Try sun.arch.data.model (64 or 32 --> Sun JVMs)
        String m = System.getProperty("sun.arch.data.model", null);
        if (m == null)
        {   // Sun model isn't available; check the VM name instead
            String s = System.getProperty("java.vm.name").toLowerCase();
            return s.indexOf("64") >= 0;
        }
        else
        {
            return m.equals("64");
        }
    }
}
