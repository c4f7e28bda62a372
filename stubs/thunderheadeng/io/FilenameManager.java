// Replacement for the thunderheadeng I/O library: file name parts and relative paths.
package thunderheadeng.io;

import java.io.File;

public final class FilenameManager
{
    private FilenameManager()
    {
    }

    /** The name without and with its extension: "a.b.obj" gives "a.b" and "obj". */
    public static String[] splitFilename(String name)
    {
        int i = name.lastIndexOf('.');
        if (i <= Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar)))
        {
            return new String[] { name, "" };
        }
        return new String[] { name.substring(0, i), name.substring(i + 1) };
    }

    /** The extension without its dot, or "" when there is none. */
    public static String getExtension(String fn)
    {
        return splitFilename(fn)[1];
    }

    /**
     * The path of target relative to init, or to init's folder when initIsFile. With
     * slashes, '/' separates the parts whatever the platform.
     */
    public static String getRelativeFilename(File init, File target, boolean initIsFile, boolean slashes)
    {
        File base = initIsFile ? init.getAbsoluteFile().getParentFile() : init.getAbsoluteFile();
        String rel = base.toPath().relativize(target.getAbsoluteFile().toPath()).toString();
        return slashes ? rel.replace(File.separatorChar, '/') : rel;
    }
}
