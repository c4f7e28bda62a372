/*
 * Builds the main window, wires it to a MerlinData model, and starts the program. The menus carry
 * the shared actions; the tree on the left mirrors the model's profiles and scene, and the model
 * view fills the right side. Selection flows both ways: picking tree rows replaces the model's
 * selection, and every finished write to the model rebuilds the tree and reselects the selected
 * objects. The last app constructed is kept statically, so actions can reach it through getApp.
 */
package merlin;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.measure.quantity.Length;
import javax.measure.unit.Unit;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import merlin.actions.AddBGImage;
import merlin.actions.EditProps;
import merlin.actions.ExportObj;
import merlin.actions.Undo;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.MerlinData;
import merlin.geom.Geometry;
import merlin.gui.Plot2dDlg;
import merlin.gui.guiUtil;
import merlin.io.ReadModel;
import merlin.mv.MerlinColors;
import merlin.mv.ModelView;

/**
 * The program: its main window holds the menus, the model tree and the model view.
 */
public class MerlinApp
{
    /** The units that lengths are shown in. */
    public static class UnitSystem
    {
        /**
         * Lengths are always shown in the geometry's own length unit; no other unit can be chosen.
         */
        public Unit<Length> getLength()
        {
            return Geometry.LENGTH_UNIT;
        }
    }

    /**
     * Set by the constructor, so getApp returns the most recently constructed app and is null
     * before one exists.
     */
    private static MerlinApp s_app;
    private final MerlinData d_data;
    private final JFrame d_frame = new JFrame(Version.BASE_TITLE);
    private final ModelView d_modelView = new ModelView();
    private final UnitSystem d_units = new UnitSystem();
    private final JTree d_tree = new JTree(new DefaultMutableTreeNode());
    /**
     * True while updateTree changes the tree itself, so the selection listener does not feed those
     * changes back into the model.
     */
    private boolean d_updatingTree;

    public MerlinApp(MerlinData mdata)
    {
        // Set before anything else, so actions that call getApp during construction already find
        // this app.
        s_app = this;
        d_data = mdata;
        d_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar mb = new JMenuBar();
        mb.add(menu("File", ExportObj.UI_HOOK.op));
        mb.add(menu("Edit", Undo.UI_HOOK.op, EditProps.UI_HOOK.op));
        mb.add(menu("Model", AddBGImage.UI_HOOK.op));
        mb.add(menu("Results", new AbstractAction(Intl.intl("Time History Data..."))
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog is sized 900 by 600 and centred on the main window before it is
                // shown.
                Plot2dDlg dlg = new Plot2dDlg();
                dlg.loadDataFile(null, Plot2dDlg.CountMode.INSTANCE);
                dlg.setSize(900, 600);
                dlg.setLocationRelativeTo(d_frame);
                dlg.setVisible(true);
            }
        }));
        d_frame.setJMenuBar(mb);

        d_tree.setRootVisible(false);
        // Each selected row's user object is the model object it shows, so the model's selection
        // becomes exactly the selected objects, in path order.
        d_tree.addTreeSelectionListener(e -> {
            if (!d_updatingTree)
            {
                TreePath[] paths = d_tree.getSelectionPaths();
                List<Object> objs = new ArrayList<Object>();
                // getSelectionPaths returns null when nothing is selected; an empty array then
                // gives an empty selection.
                for (TreePath p : (paths == null) ? new TreePath[0] : paths)
                {
                    objs.add(((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject());
                }
                d_data.selection.set(objs.toArray());
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(d_tree), d_modelView.getRenderComp());
        split.setDividerLocation(220);
        d_frame.add(split);
        // The listener is attached before the first build, so every later write to the model
        // refreshes the tree.
        d_data.setChangeListener(this::updateTree);
        updateTree();
        d_frame.setSize(1000, 700);
    }

    private static JMenu menu(String name, Action... actions)
    {
        JMenu menu = new JMenu(Intl.intl(name));
        for (Action a : actions)
        {
            menu.add(a);
        }
        return menu;
    }

    /** Rebuilds the model tree from the data, and shows the selection in it. */
    private void updateTree()
    {
        // Setting the model and adding selection paths below both fire selection events, which the
        // flag keeps from replacing the model's selection.
        d_updatingTree = true;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        List<DefaultMutableTreeNode> selected = new ArrayList<DefaultMutableTreeNode>();
        // The read lock covers only the walk over the data; the Swing calls after it touch only
        // the new nodes.
        d_data.beginRead();
        try
        {
            Set<ICompElement> objs = d_data.selection.getSelected(ICompElement.class);
            root.add(node(d_data.profiles, objs, selected));
            root.add(node(d_data.sceneGeom, objs, selected));
        }
        finally
        {
            d_data.endRead();
        }
        d_tree.setModel(new DefaultTreeModel(root));
        // getRowCount is read again on each pass, and expanding row i adds its children as rows
        // after it, so nested rows are reached and the whole tree ends up expanded.
        for (int i = 0; i < d_tree.getRowCount(); ++i)
        {
            d_tree.expandRow(i);
        }
        for (DefaultMutableTreeNode n : selected)
        {
            d_tree.addSelectionPath(new TreePath(n.getPath()));
        }
        // The flag is cleared only after the last selection path is added, so none of those
        // additions reaches the model.
        d_updatingTree = false;
    }

    private static DefaultMutableTreeNode node(ICompElement e, Set<ICompElement> objs, List<DefaultMutableTreeNode> selected)
    {
        // Builds the node depth first: a composite's members become child nodes in member order,
        // and every node whose object is selected is also collected in selected.
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(e);
        if (e instanceof Composite)
        {
            for (ICompElement m : ((Composite) e).getMembers(ICompElement.class))
            {
                n.add(node(m, objs, selected));
            }
        }
        if (objs.contains(e))
        {
            selected.add(n);
        }
        return n;
    }

    public static MerlinApp getApp()
    {
        return s_app;
    }

    public MerlinData getData()
    {
        return d_data;
    }

    public JFrame getMainFrame()
    {
        return d_frame;
    }

    /**
     * The main frame is the only frame, so dialogs always open over it.
     */
    public JFrame getActiveFrame()
    {
        return d_frame;
    }

    public ModelView getModelView()
    {
        return d_modelView;
    }

    /** The colours of the views. */
    public Class<MerlinColors> getColorManager()
    {
        return MerlinColors.class;
    }

    public UnitSystem getUnitSystem()
    {
        return d_units;
    }

    /** Starts the program with the model file args[0], or an empty model. */
    public static void main(String[] args)
    {
        // Runs on the Swing event thread, because the window is built and shown inside this task.
        EventQueue.invokeLater(() -> {
            MerlinData mdata = new MerlinData();
            IOException err = null;
            try
            {
                // With no argument the model stays empty; if reading fails, the empty model is
                // kept and the exception is held until the window is up.
                mdata = (args.length > 0) ? ReadModel.read(args[0]) : mdata;
            }
            catch (IOException ex)
            {
                err = ex;
            }
            MerlinApp app = new MerlinApp(mdata);
            app.d_frame.setVisible(true);
            // The error is shown only after the window is visible, so the message has the main
            // frame as its parent.
            if (err != null)
            {
                guiUtil.showError(app, Intl.intl("Open Error"), Intl.intl("Could not read the model file."), err);
            }
        });
    }
}
