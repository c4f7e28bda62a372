/*
 * Opens a PrintWriter on a file that writes text as UTF-8 whatever the platform's default charset
 * is.
 */
package merlin.io;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public final class IOUtil
{
    private IOUtil()
    {
    }

    public static PrintWriter newPrintWriterUTF8(File fil) throws IOException
    {
        return new PrintWriter(fil, StandardCharsets.UTF_8);
    }
}
