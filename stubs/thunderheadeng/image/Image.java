// Replacement for the thunderheadeng image library: a loaded image and the file it came from.
package thunderheadeng.image;

import java.awt.image.BufferedImage;

public class Image
{
    private final String d_filename;
    private final BufferedImage d_image;

    public Image(String filename, BufferedImage image)
    {
        d_filename = filename;
        d_image = image;
    }

    public String getFilename()
    {
        return d_filename;
    }

    public int getWidth()
    {
        return d_image.getWidth();
    }

    public int getHeight()
    {
        return d_image.getHeight();
    }
}
