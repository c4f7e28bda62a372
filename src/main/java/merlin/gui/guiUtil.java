/*
 * Opens file choosers that start in the folder last used under a preferences key and store the
 * chosen folder back under that key when the user approves, and shows error messages. getOpenFile
 * and getSaveFile build and show the chooser, then both go through choose, which turns cancel into
 * null and records the folder. Calls that pass the same key share one remembered folder.
 */
package merlin.gui;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import merlin.MerlinApp;

import thunderheadeng.io.FilenameManager;

/**
 * File choosers that remember their folder under a key, and error messages.
 */
public final class guiUtil
{
    /**
     * User preferences node for this package, so remembered folders last beyond one run of the
     * program.
     */
    private static final Preferences s_prefs = Preferences.userNodeForPackage(guiUtil.class);

    private guiUtil()
    {
    }

    /**
     * filters holds extension and description pairs; the extensions of one description share a
     * filter. Returns null on cancel.
     */
    public static File getOpenFile(String init, Component owner, String key, String[] filters)
    {
        // With no stored folder, the start directory is null and JFileChooser uses its default
        // folder.
        JFileChooser fc = new JFileChooser(s_prefs.get(key, null));
        Map<String, List<String>> byDesc = new LinkedHashMap<String, List<String>>();
        // The i + 1 < length test skips a last extension that has no description after it.
        for (int i = 0; i + 1 < filters.length; i += 2)
        {
            // Groups extensions by description in the order first seen:
            // {"png","Images","jpg","Images"} gives one "Images" filter that takes both
            // extensions.
            byDesc.computeIfAbsent(filters[i + 1], d -> new ArrayList<String>()).add(filters[i]);
        }
        for (Map.Entry<String, List<String>> en : byDesc.entrySet())
        {
            fc.addChoosableFileFilter(new FileNameExtensionFilter(en.getKey(), en.getValue().toArray(new String[0])));
        }
        if (init != null)
        {
            fc.setSelectedFile(new File(init));
        }
        return choose(fc, fc.showOpenDialog(owner), key);
    }

    /** Starts at init with the extension; a name chosen without one gets it. */
    public static File getSaveFile(Component parent, String key, String init, String ext, String desc)
    {
        JFileChooser fc = new JFileChooser(s_prefs.get(key, null));
        fc.setFileFilter(new FileNameExtensionFilter(desc, ext));
        // Suggests the first part that splitFilename gives for init, followed by the extension.
        fc.setSelectedFile(new File(FilenameManager.splitFilename(init)[0] + "." + ext));
        File fil = choose(fc, fc.showSaveDialog(parent), key);
        // Only a name with no extension gets ext appended; a name typed with some other extension
        // is kept as it is.
        if (fil != null && FilenameManager.getExtension(fil.getName()).isEmpty())
        {
            fil = new File(fil.getPath() + "." + ext);
        }
        return fil;
    }

    private static File choose(JFileChooser fc, int button, String key)
    {
        if (button != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }
        // Stores the folder the chooser ended in, so the next chooser with this key opens there.
        s_prefs.put(key, fc.getCurrentDirectory().getPath());
        return fc.getSelectedFile();
    }

    public static void showError(MerlinApp mapp, String title, String msg, Exception ex)
    {
        // The exception's message is shown on its own line under msg.
        JOptionPane.showMessageDialog(mapp.getMainFrame(), msg + "\n" + ex.getMessage(), title,
                JOptionPane.ERROR_MESSAGE);
    }
}
