// Replacement for the thunderheadeng GUI library: a list of check boxes. Each change of a box,
// by the user or by a call, is told to the observers as an EvtMessage.
package thunderheadeng.gui;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CkBoxListPanel extends JScrollPane
{
    public static class EvtMessage
    {
        /** 0: the row was selected, 1: it was deselected */
        public final int type;
        public final int row;

        public EvtMessage(int type, int row)
        {
            this.type = type;
            this.row = row;
        }
    }

    private final JPanel d_panel = new JPanel();
    private final List<JCheckBox> d_boxes = new ArrayList<JCheckBox>();
    private final List<Observer> d_observers = new ArrayList<Observer>();

    public CkBoxListPanel()
    {
        d_panel.setLayout(new BoxLayout(d_panel, BoxLayout.Y_AXIS));
        setViewportView(d_panel);
        setPreferredSize(new Dimension(200, 100));
    }

    public void addObserver(Observer o)
    {
        d_observers.add(o);
    }

    /** Replaces the rows with new, unselected ones. */
    public void setItems(Object[] items)
    {
        d_panel.removeAll();
        d_boxes.clear();
        for (Object item : items)
        {
            final int row = d_boxes.size();
            JCheckBox box = new JCheckBox(String.valueOf(item));
            box.addItemListener(e -> {
                EvtMessage msg = new EvtMessage((e.getStateChange() == ItemEvent.SELECTED) ? 0 : 1, row);
                for (Observer o : d_observers)
                {
                    o.update(null, msg);
                }
            });
            d_boxes.add(box);
            d_panel.add(box);
        }
        revalidate();
        repaint();
    }

    /** A row past the end of the list is not selected. */
    public boolean isSelected(int row)
    {
        return row < d_boxes.size() && d_boxes.get(row).isSelected();
    }

    public void setSelected(int row, boolean selected)
    {
        d_boxes.get(row).setSelected(selected);
    }

    public void setSelectedAll(boolean selected)
    {
        for (int i = 0; i < d_boxes.size(); ++i)
        {
            setSelected(i, selected);
        }
    }
}
