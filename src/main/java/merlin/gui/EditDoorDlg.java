/*
 * Dialog for the name of the selected doors: load fills the single field with the name the targets
 * share, and store writes the field's text back as the name of every target.
 */
package merlin.gui;

import java.awt.Frame;
import java.util.Collection;
import java.util.List;

import javax.swing.JTextField;

import merlin.Intl;
import merlin.data.CompElementUtil;
import merlin.data.ICompElement;

/**
 * Edits the name of the selected doors.
 */
public class EditDoorDlg extends CompElementUtil.EditorDialog
{
    private final JTextField d_name = new JTextField(20);

    public EditDoorDlg(Frame owner)
    {
        super(owner, Intl.intl("Door Properties"));
        d_name.setName(CompElementUtil.NAME);
        add(CompElementUtil.labelled(List.of(d_name)));
    }

    public void load(Collection<ICompElement> targets)
    {
        d_name.setText(CompElementUtil.commonName(targets));
    }

    public void store(Collection<ICompElement> targets)
    {
        CompElementUtil.setName(targets, d_name.getText());
    }
}
