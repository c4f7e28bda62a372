// Replacement for the thunderheadeng GUI library: asks for one number, again while it is not a
// number or lies outside its range; null on cancel.
package thunderheadeng.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;

public final class guiInputDlg
{
    private guiInputDlg()
    {
    }

    public static Double getDouble(Component owner, String title, String prompt, DoubleVR vr, double init)
    {
        String text = Double.toString(init);
        while (true)
        {
            text = (String) JOptionPane.showInputDialog(owner, prompt, title, JOptionPane.QUESTION_MESSAGE, null, null, text);
            if (text == null)
            {
                return null;
            }
            try
            {
                double v = Double.parseDouble(text.trim());
                if (vr.isValid(v))
                {
                    return v;
                }
            }
            catch (NumberFormatException ex)
            {
                // asked again below
            }
            JOptionPane.showMessageDialog(owner, "Enter a number " + vr + ".", title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The value is typed in the range's unit. */
    public static UnitDouble getUnitDouble(Component owner, String title, String prompt, UnitDoubleVR vr, UnitDouble init)
    {
        Double v = getDouble(owner, title, prompt + " (" + vr.unit + ")", vr.range, init.getValue(vr.unit));
        return (v == null) ? null : new UnitDouble(v, vr.unit);
    }
}
