// Replacement for the thunderheadeng GUI library: an on/off action, shown as a check box item.
package thunderheadeng.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class BooleanAction extends SelectableAction
{
    public BooleanAction(String name, boolean selected)
    {
        super(name, selected);
    }

    /** Takes the state of the item that was clicked. */
    public void actionPerformed(ActionEvent e)
    {
        if (e != null && e.getSource() instanceof AbstractButton)
        {
            setSelected(((AbstractButton) e.getSource()).isSelected());
        }
    }
}
