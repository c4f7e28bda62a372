/*
 * Gives the model view a render component: a centred label with a fixed message, painted in the
 * shared background colour.
 */
package merlin.mv;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Plain stand-in for the 3D model view (the renderer is not part of this program): its render
 * component is a label saying so, in the view's background colour.
 */
public class ModelView
{
    private final JLabel d_renderComp = new JLabel("3D view not available", SwingConstants.CENTER);

    public ModelView()
    {
        // A JLabel paints no background unless it is opaque, so without this the colour set next
        // would not show.
        d_renderComp.setOpaque(true);
        d_renderComp.setBackground(MerlinColors.BACKGROUND_COLOR);
    }

    public Component getRenderComp()
    {
        return d_renderComp;
    }
}
