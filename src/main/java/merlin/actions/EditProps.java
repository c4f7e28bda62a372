/*
 * Routes the Properties action to the editor that fits the current selection. It can open the
 * background image dialog, the occupant profile editor, or the occupant group dialog. As a
 * selection observer, it turns the action on only when the selection is exclusively of one
 * supported kind. run checks the same conditions as update, in the same order, so the first
 * matching kind wins. Every edit that changes data runs under the data's write lock, and the image
 * and group edits are wrapped in undo steps.
 */
package merlin.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.CompElementUtil;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.MerlinSelectionModel;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.agents.OccProfile;
import merlin.data.egress.agents.OccProfileComp;
import merlin.data.egress.geom.EgressDoor;
import merlin.data.image.BGImage;
import merlin.gui.EditDoorDlg;
import merlin.gui.EditOccGroupDlg;

import thunderheadeng.scene3d.IntermediateGraphicsXfer;
import thunderheadeng.scene3d.gui.BGImageDlg;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

@SuppressWarnings({"ClassWithoutLogger", "CastToConcreteClass"})
public class EditProps extends AMerlinOp implements IEventObserver
{
    public static final UIHook UI_HOOK = new UIHook(new EditProps(), Intl.intl("Properties..."));

    private static EditDoorDlg dlgEditDoor = null;

    private EditProps()
    {
        // Registering for Object.class makes any selection change call update, and the immediate
        // update(null) sets the enabled state before the first change happens.
        SelectionObserver.add(this, Object.class);
        update(null);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public void update(Events e)
    {
        MerlinData mdata = MerlinApp.getApp().getData();
        MerlinSelectionModel selection = mdata.selection;

        // An image is editable only when it is the single selected object, while profiles and
        // occupant groups may be multiply selected.
        setEnabled((selection.isExclusive(BGImage.class) && selection.getSelectionCount() == 1) ||
                (selection.isExclusive(OccProfile.class, OccProfileComp.class)) ||
                isEnabledOccGroup(mdata));
    }

    private boolean isEnabledOccGroup(MerlinData mdata)
    {
        MerlinSelectionModel selection = mdata.selection;
        // A selection made only of agent groups still counts as disabled if those groups contain
        // no EgressAgent at any depth.
        return selection.isExclusive(EgressAgentComp.class) &&
               selection.getDeepSelected(EgressAgent.class).size() > 0;
    }

    public void run(MerlinApp mapp, MerlinData mdata)
    {
        MerlinSelectionModel selection = mdata.selection;
        if (selection.isExclusive(BGImage.class))
        {
            editBGImage(mapp, mdata);
        }
        else if (selection.isExclusive(OccProfile.class, OccProfileComp.class))
        {
            editProfiles(mapp, mdata);
        }
        else if (isEnabledOccGroup(mdata))
        {
            editOccGroup(mapp, mdata);
        }
    }

    private static void editProfiles(MerlinApp mapp, MerlinData mdata)
    {
        // When only OccProfileComp objects are selected this set is empty, and EditProfiles
        // receives a null target.
        Set<OccProfile> selected = mdata.selection.getSelected(OccProfile.class);
        OccProfile target = null;
        if (!selected.isEmpty())
        {
            target = selected.iterator().next();
        }

        EditProfiles.editProfile(mapp, mdata, target);
    }

    private static void editBGImage(MerlinApp mapp, MerlinData mdata)
    {
        // Pick up image
        Set<BGImage> selected = mdata.selection.getSelected(BGImage.class);
        if (selected.isEmpty())
        {
            return;
        }
        // Only the first selected image is edited; run does not check the count, though update
        // enables the action only for a single image.
        BGImage img = selected.iterator().next();

        IntermediateGraphicsXfer xfer = new IntermediateGraphicsXfer();
        try
        {
            // Edit the image
            BGImageDlg.ImageInfo niiImg;
            // The dialog runs under the read lock, which is released before the write lock is
            // taken to apply the result.
            mdata.beginRead();
            try
            {
                niiImg = AddBGImage.editBGImage(mapp.getActiveFrame(), img, xfer);
            }
            finally
            {
                mdata.endRead();
            }
            if (niiImg == null)
            {
                return;
            }

            // Apply changes to the image
            mdata.beginWrite();
            try
            {
                Undo.begin(Intl.intl("Edit Image"));
                // The restore entry for img is recorded before applyBGInfo changes the image, so
                // undo brings back the image as it was before the dialog.
                Undo.insertUndoEntry_restore(mdata, img);
                AddBGImage.applyBGInfo(img, niiImg);
                Undo.end(mdata);
            }
            finally
            {
                mdata.endWrite();
            }
        }
        finally
        {
            xfer.release();
        }
    }

    private static void editDoor(MerlinApp mapp, MerlinData mdata)
    {
        // collect selection
        MerlinSelectionModel selection = mdata.selection;
        assert selection.isExclusive(EgressDoor.class);
        Set<ICompElement> targets = selection.getSelected(ICompElement.class);

        // instantiate & load dialog, then show
        if (dlgEditDoor == null || dlgEditDoor.getOwner() != mapp.getMainFrame())
        {
            dlgEditDoor = new EditDoorDlg(mapp.getMainFrame());
        }
        dlgEditDoor.load(targets);
        if (dlgEditDoor.doModal() == 1)
        {   // user pressed OK, so save results
            mdata.beginWrite();
            dlgEditDoor.store(targets);
            mdata.endWrite();
        }
    }

    private static void editOccGroup(MerlinApp mapp, MerlinData mdata)
    {
        Set<EgressAgentComp> targets = mdata.selection.getSelected(EgressAgentComp.class);
        // Unlike the door dialog, a fresh group dialog is built on every call, and dlg.save() runs
        // inside its own undo step under the write lock.
        EditOccGroupDlg dlg = new EditOccGroupDlg(mapp.getActiveFrame(), MerlinApp.getApp().getData());
        dlg.load(targets);

        if (dlg.doModal() == 1)
        {   // user pressed OK, so save results
            mdata.beginWrite();
            try
            {
                Undo.begin(Intl.intl("Edit Distribution"));
                dlg.save();
                Undo.end(mdata);
            }
            finally
            {
                mdata.endWrite();
            }
        }
    }

    @SuppressWarnings({"UnusedDeclaration", "UnusedAssignment"})
    private static void editGeneric(MerlinApp mapp, MerlinData mdata)
    {
        // collect selection
        MerlinSelectionModel selection = mdata.selection;
        Set<ICompElement> targets = selection.getSelected(ICompElement.class);

        // create a fake composite to hold all the selected comps, even if they're disparate
        Composite comp = new CompositeThatsNotSoHeavyHanded();
        for (ICompElement e : targets)
        {
            comp.add(e);
        }

        // build a data editor for this fake composite
        Map mp = CompElementUtil.getEditorMap(comp);
        CompElementUtil.loadValues(comp, mp);

        // create a dialog w/ this editor and show it
        ArrayList lfe = new ArrayList(mp.values());
        int button = CompElementUtil.getEditorDialog(mapp.getMainFrame(), lfe).doModal();

        if (button == 1)
        {   // user pressed OK, so save changes
            mdata.beginWrite();
            CompElementUtil.saveData(comp, mp);
            mdata.endWrite();
        }
    }

    // Both addChildren overloads are empty, so whatever the base Composite does in them is skipped
    // when this holder gathers the selected elements.
    private static class CompositeThatsNotSoHeavyHanded extends Composite
    {
        public CompositeThatsNotSoHeavyHanded()
        {
            super(Intl.intl("#selection#"));
        }

        @Override
        protected <T extends IMerlinObj> void addChildren(T... children){}

        @Override
        protected <T extends IMerlinObj> void addChildren(Collection<T> children){}
    }
}
