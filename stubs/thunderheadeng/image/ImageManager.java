// Replacement for the thunderheadeng image library: loads images through ImageIO.
package thunderheadeng.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageManager
{
    private ImageManager()
    {
    }

    /** The image in the file, or null when it cannot be read as one. */
    public static Image getImage(String filename)
    {
        try
        {
            BufferedImage bi = ImageIO.read(new File(filename));
            return (bi == null) ? null : new Image(filename, bi);
        }
        catch (IOException ex)
        {
            return null;
        }
    }
}
