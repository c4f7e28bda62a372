/*
 * Pairs an image with the path it was read from and keeps the element's shown name equal to the
 * file part of that path.
 */
package merlin.data.image;

import java.io.File;

import merlin.data.CompElement;

import thunderheadeng.image.Image;

/**
 * An image of the model, named after its file.
 */
public class RasterImage extends CompElement
{
    private Image d_image;
    private String d_filename;

    public RasterImage(String filename, Image image)
    {
        // The name starts as null and is set from the file name on the next line.
        super(null);
        setFilename(filename);
        d_image = image;
    }

    public Image getImage()
    {
        return d_image;
    }

    public void setImage(Image image)
    {
        d_image = image;
    }

    public String getFilename()
    {
        return d_filename;
    }

    public void setFilename(String filename)
    {
        d_filename = filename;
        // File.getName keeps only the last path part, so "dir/a.png" is shown as "a.png" while
        // d_filename keeps the full path.
        setName(new File(filename).getName());
    }
}
