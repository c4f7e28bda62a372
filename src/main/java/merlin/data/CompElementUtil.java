/*
 * Gives the shared pieces of a property editor: a modal dialog with OK and Cancel, a panel of
 * labelled editors, and load and save steps for a name field. A caller takes the editor map, loads
 * the members' values into it, shows the dialog built from the map's editors, and saves only when
 * doModal returns 1. Load and save act on the composite's direct members, not on the composite.
 */
package merlin.data;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import merlin.Intl;

/**
 * A generic editor of what a composite's members have in common: their name.
 */
public final class CompElementUtil
{
    public static final String NAME = Intl.intl("Name");

    /** A modal dialog with OK and Cancel below the content that is added to it. */
    public static class EditorDialog extends JDialog
    {
        /**
         * Reset to 0 by doModal and set to 1 only when OK passes accept, so Cancel, closing the
         * window and a refused OK all give 0.
         */
        private int d_button;

        public EditorDialog(Window owner, String title)
        {
            super(owner, title, ModalityType.APPLICATION_MODAL);
            JButton ok = new JButton(Intl.intl("OK"));
            JButton cancel = new JButton(Intl.intl("Cancel"));
            ok.addActionListener(e -> {
                // A refused accept leaves the dialog open, so the user can correct the values and
                // press OK again.
                if (accept())
                {
                    d_button = 1;
                    dispose();
                }
            });
            cancel.addActionListener(e -> dispose());
            JPanel buttons = new JPanel();
            buttons.add(ok);
            buttons.add(cancel);
            add(buttons, BorderLayout.SOUTH);
            getRootPane().setDefaultButton(ok);
        }

        /** Shows the dialog until it is closed; 1 when OK closed it. */
        public int doModal()
        {
            d_button = 0;
            pack();
            setLocationRelativeTo(getOwner());
            // In an application-modal dialog this call blocks until dispose runs, so d_button is
            // final when it is read.
            setVisible(true);
            return d_button;
        }

        /** Whether OK may close the dialog; one that refuses tells the user why. */
        protected boolean accept()
        {
            return true;
        }
    }

    private CompElementUtil()
    {
    }

    /** The editors, each labelled with its component name. */
    public static JPanel labelled(List<? extends Component> editors)
    {
        // Zero rows with two columns lets the grid take any number of editors: each takes one row,
        // label on the left.
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for (Component c : editors)
        {
            // The label text is the component's name, so every editor needs setName; getEditorMap
            // sets NAME for that reason.
            panel.add(new JLabel(c.getName()));
            panel.add(c);
        }
        return panel;
    }

    public static Map<String, JTextField> getEditorMap(Composite comp)
    {
        // A LinkedHashMap keeps the editors in insertion order, which is the order the dialog
        // shows them.
        Map<String, JTextField> mp = new LinkedHashMap<String, JTextField>();
        JTextField name = new JTextField(20);
        name.setName(NAME);
        mp.put(NAME, name);
        return mp;
    }

    /** The members' name, left empty when they differ. */
    public static void loadValues(Composite comp, Map<String, JTextField> mp)
    {
        // Fills the field from the composite's direct members only; for example members named "A"
        // and "B" give an empty field.
        mp.get(NAME).setText(commonName(comp.getMembers(ICompElement.class)));
    }

    public static EditorDialog getEditorDialog(Window owner, List<? extends Component> editors)
    {
        EditorDialog dlg = new EditorDialog(owner, Intl.intl("Properties"));
        dlg.add(labelled(editors));
        return dlg;
    }

    /** An empty name changes nothing. */
    public static void saveData(Composite comp, Map<String, JTextField> mp)
    {
        setName(comp.getMembers(ICompElement.class), mp.get(NAME).getText());
    }

    public static String commonName(Collection<? extends ICompElement> elems)
    {
        String name = null;
        // Returns as soon as two names differ: "A","A" gives "A", "A","B" gives "", and no members
        // at all leaves name null, which also gives "".
        for (ICompElement e : elems)
        {
            if (name != null && !name.equals(e.getName()))
            {
                return "";
            }
            name = e.getName();
        }
        return (name == null) ? "" : name;
    }

    public static void setName(Collection<? extends ICompElement> elems, String name)
    {
        // A blank or empty field means keep the names, which also stops an empty field loaded from
        // mixed names from overwriting them; any other text is stored trimmed.
        if (name.trim().isEmpty())
        {
            return;
        }
        for (ICompElement e : elems)
        {
            e.setName(name.trim());
        }
    }
}
