// Replacement for the thunderheadeng GUI library: gathers the items of one menu.
package thunderheadeng.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class MenuBuilder
{
    private final List<Component> d_items = new ArrayList<Component>();

    /** A check box item for a SelectableAction, a plain item for any other. */
    public void add(Action a)
    {
        d_items.add((a instanceof SelectableAction) ? new JCheckBoxMenuItem(a) : new JMenuItem(a));
    }

    /** A label that is not an item. */
    public void add(String label)
    {
        JLabel l = new JLabel(label);
        l.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 6, 2, 6));
        d_items.add(l);
    }

    public void addSeparator()
    {
        d_items.add(new JPopupMenu.Separator());
    }

    /** Radio items of which one is selected at a time. */
    public void addMutuallyExclusive(SelectableAction[] actions)
    {
        AbstractButton[] items = new AbstractButton[actions.length];
        for (int i = 0; i < actions.length; ++i)
        {
            items[i] = new JRadioButtonMenuItem(actions[i]);
            d_items.add(items[i]);
        }
        new guiButtonGroup(items);
    }

    public JMenu buildMenu(String name)
    {
        JMenu menu = new JMenu(name);
        for (Component c : d_items)
        {
            menu.add(c);
        }
        return menu;
    }
}
