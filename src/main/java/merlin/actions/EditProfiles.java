/*
 * Shows every profile as a table row with its name and speed, checks the edited rows when OK is
 * pressed, and writes the changes back into the model. Row i always stands for the profile at
 * index i of the list read at the start, because the table never adds or removes rows. check
 * refuses bad input before the dialog may close, and apply then records undo entries and changes
 * only the profiles whose values differ.
 */
package merlin.actions;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.CompElementUtil;
import merlin.data.MerlinData;
import merlin.data.egress.agents.OccProfile;

/**
 * The profile editor: the name and speed of every profile of the model, in a table.
 */
public final class EditProfiles
{
    private EditProfiles()
    {
    }

    /** Opens the editor at target, or at the first profile when target is null. */
    public static void editProfile(MerlinApp mapp, MerlinData mdata, OccProfile target)
    {
        List<OccProfile> profiles = mdata.profiles.getMembers(OccProfile.class);
        // Speeds go in as strings, so check and apply can parse exactly what the user typed.
        DefaultTableModel model = new DefaultTableModel(new Object[] { Intl.intl("Name"), Intl.intl("Speed (m/s)") }, 0);
        for (OccProfile p : profiles)
        {
            model.addRow(new Object[] { p.getName(), Double.toString(p.getSpeed()) });
        }
        JTable table = new JTable(model);
        if (!profiles.isEmpty())
        {
            // indexOf gives -1 for a null or unknown target, which max turns into row 0; for
            // example target null with three profiles selects the first row.
            int row = Math.max(0, profiles.indexOf(target));
            table.setRowSelectionInterval(row, row);
        }
        CompElementUtil.EditorDialog dlg = new CompElementUtil.EditorDialog(mapp.getActiveFrame(), Intl.intl("Edit Profiles"))
        {
            protected boolean accept()
            {
                // A cell still being edited holds its text in the editor, so stopping the edit
                // commits it to the model before the values are checked.
                if (table.isEditing())
                {
                    table.getCellEditor().stopCellEditing();
                }
                String err = check(model);
                if (err != null)
                {
                    JOptionPane.showMessageDialog(this, err, getTitle(), JOptionPane.ERROR_MESSAGE);
                }
                return err == null;
            }
        };
        dlg.add(new JScrollPane(table));
        // doModal returns 1 only when OK was pressed and accept passed, so Cancel or closing the
        // window leaves the profiles untouched.
        if (dlg.doModal() == 1)
        {
            apply(mdata, profiles, model);
        }
    }

    /** The reason the table's values are refused, or null. */
    static String check(TableModel model)
    {
        for (int i = 0; i < model.getRowCount(); ++i)
        {
            // A name of only spaces counts as empty, because apply stores the trimmed name.
            if (model.getValueAt(i, 0).toString().trim().isEmpty())
            {
                return Intl.intl("A profile needs a name.");
            }
            try
            {
                // Only a speed that parses and is above zero skips the refusal: "1.2" passes,
                // while "0", "-1" and "abc" all reach the return below, the last one through the
                // caught exception.
                if (Double.parseDouble(model.getValueAt(i, 1).toString()) > 0.0)
                {
                    continue;
                }
            }
            catch (NumberFormatException ex)
            {
                // refused below
            }
            return Intl.intl("The speed of a profile must be a number above zero.");
        }
        return null;
    }

    /** Applies the table's values to the profiles, under the write lock, as one undo step. */
    static void apply(MerlinData mdata, List<OccProfile> profiles, TableModel model)
    {
        mdata.beginWrite();
        try
        {
            Undo.begin(Intl.intl("Edit Profiles"));
            // Relies on check having passed, so every name is non-empty and every speed parses
            // here.
            for (int i = 0; i < profiles.size(); ++i)
            {
                OccProfile p = profiles.get(i);
                String name = model.getValueAt(i, 0).toString().trim();
                double speed = Double.parseDouble(model.getValueAt(i, 1).toString());
                // Unchanged profiles get no undo entry, and if none changed, Undo.end drops the
                // empty step.
                if (!name.equals(p.getName()) || speed != p.getSpeed())
                {
                    // The snapshot is taken before the setters run, so undoing puts back the old
                    // name and speed; for example "Adult" at 1.2 edited to 1.0 returns to 1.2.
                    Undo.insertUndoEntry_restore(mdata, p);
                    p.setName(name);
                    p.setSpeed(speed);
                }
            }
            Undo.end(mdata);
        }
        finally
        {
            mdata.endWrite();
        }
    }
}
