// Replacement for the thunderheadeng GUI library: a file chooser for one kind of file.
package thunderheadeng.gui;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class guiFileChooser extends JFileChooser
{
    public guiFileChooser(String ext, String description)
    {
        setFileFilter(new FileNameExtensionFilter(description, ext));
    }
}
