// Replacement for the thunderheadeng GUI library: a button group made from its buttons.
package thunderheadeng.gui;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class guiButtonGroup extends ButtonGroup
{
    public guiButtonGroup(AbstractButton[] buttons)
    {
        for (AbstractButton b : buttons)
        {
            add(b);
        }
    }
}
