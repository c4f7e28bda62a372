// Replacement for the thunderheadeng GUI library: an action with a checked state, which the menu
// items made from it follow (Action.SELECTED_KEY).
package thunderheadeng.gui;

import javax.swing.AbstractAction;

public abstract class SelectableAction extends AbstractAction
{
    protected SelectableAction(String name, boolean selected)
    {
        super(name);
        setSelected(selected);
    }

    public boolean isSelected()
    {
        return Boolean.TRUE.equals(getValue(SELECTED_KEY));
    }

    public void setSelected(boolean selected)
    {
        putValue(SELECTED_KEY, selected);
    }
}
