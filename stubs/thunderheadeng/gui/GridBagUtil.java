// Replacement for the thunderheadeng GUI library: adds a component with its grid-bag constraints.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public final class GridBagUtil
{
    private GridBagUtil()
    {
    }

    public static void add(Container cont, Component comp, int x, int y, int w, int h, int top,
            int left, int bottom, int right, int fill, double weightX, double weightY)
    {
        cont.add(comp, new GridBagConstraints(x, y, w, h, weightX, weightY, GridBagConstraints.CENTER,
                fill, new Insets(top, left, bottom, right), 0, 0));
    }
}
