/*
 * Gives the composite that holds the scene's background images its translated title, "Background
 * Images".
 */
package merlin.data.image;

import merlin.Intl;
import merlin.data.Composite;

/**
 * The scene's group of background images.
 */
public class ImageGroup extends Composite
{
    public ImageGroup()
    {
        super(Intl.intl("Background Images"));
    }
}
