// Replacement for the thunderheadeng GUI library: a window that goes away when closed.
package thunderheadeng.gui;

import javax.swing.JFrame;

public class guiFrame extends JFrame
{
    public guiFrame(String title)
    {
        super(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void close()
    {
        dispose();
    }
}
