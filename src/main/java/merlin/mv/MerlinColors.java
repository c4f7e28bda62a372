/*
 * Collects fixed AWT colours that the model views share, such as the background that ModelView
 * paints.
 */
package merlin.mv;

import java.awt.Color;

/**
 * The colours of the model views.
 */
public final class MerlinColors
{
    public static final Color AXIS_COLOR = new Color(96, 96, 96);
    public static final Color AXIS_BOX_COLOR = new Color(255, 255, 224);
    public static final Color AXIS_TEXT_COLOR = Color.BLACK;
    public static final Color BACKGROUND_COLOR = Color.WHITE;
    public static final Color ORIGIN2D_COLOR = new Color(192, 0, 0);

    private MerlinColors()
    {
    }
}
