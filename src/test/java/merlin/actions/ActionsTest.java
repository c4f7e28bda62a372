/*
 * Checks actions on a small model built fresh before each test: one profile, a group with one
 * occupant and an empty group. The tests cover which selections enable the properties action, that
 * adding images creates their group only once and that undo removes the images and the group, and
 * that image and profile edits are undone. Changes are made between Undo.begin and Undo.end or
 * through calls that handle undo themselves, and the state is checked again after undo.
 */
package merlin.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import merlin.MerlinApp;
import merlin.data.MerlinData;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.agents.OccProfile;
import merlin.data.image.BGImage;
import merlin.data.image.ImageGroup;

import org.junit.Before;
import org.junit.Test;

import thunderheadeng.geometry.objs.BGImageXform;
import thunderheadeng.image.Image;
import thunderheadeng.scene3d.gui.BGImageDlg;

public class ActionsTest
{
    private MerlinData mdata;
    private OccProfile profile;
    private EgressAgentComp group;
    private EgressAgentComp empty;

    @Before
    public void setUp()
    {
        mdata = new MerlinData();
        profile = new OccProfile("Default", 1.19);
        mdata.profiles.add(profile);
        group = new EgressAgentComp("Lobby");
        group.add(new EgressAgent("Occupant 1", new Point3d(), profile));
        empty = new EgressAgentComp("Empty");
        mdata.sceneGeom.add(group);
        mdata.sceneGeom.add(empty);
        // The app is built on this model but the instance is not kept.
        new MerlinApp(mdata);
    }

    @Test
    public void propertiesFollowsTheSelection()
    {
        BGImage a = new BGImage("a.png", null), b = new BGImage("b.png", null);
        // Selections that enable properties: one image, one profile, the profile list, a profile
        // together with the list, and a group that has occupants.
        Object[][] enabled = { { a }, { profile }, { mdata.profiles }, { profile, mdata.profiles }, { group } };
        // Selections that don't: nothing, two images, an empty group, and mixes of different
        // kinds.
        Object[][] disabled = { {}, { a, b }, { empty }, { a, profile }, { group, profile } };
        for (Object[] sel : enabled)
        {
            mdata.selection.set(sel);
            assertTrue(EditProps.UI_HOOK.op.isEnabled());
        }
        for (Object[] sel : disabled)
        {
            mdata.selection.set(sel);
            assertFalse(EditProps.UI_HOOK.op.isEnabled());
        }
    }

    @Test
    public void addImageMakesTheGroupAndOneUndoTakesBothBack()
    {
        BGImage a = new BGImage("a.png", null), b = new BGImage("b.png", null);
        Undo.begin("New Image");
        AddBGImage.addBGImage(mdata, a);
        Undo.end(mdata);
        // After the first add, the image group is the first scene member, ahead of both groups
        // made in setUp.
        ImageGroup ig = (ImageGroup) mdata.sceneGeom.getMembers(Object.class).get(0);
        assertSame(a, ig.getMembers(BGImage.class).get(0));
        assertTrue(mdata.selection.getSelected(BGImage.class).contains(a));

        Undo.begin("New Image");
        AddBGImage.addBGImage(mdata, b);
        Undo.end(mdata);
        // The second image goes into the existing group rather than a new one.
        assertEquals(1, mdata.sceneGeom.getMembers(ImageGroup.class).size());
        assertEquals(2, ig.getMembers(BGImage.class).size());

        // Two undos remove b, then a together with its group, and they also empty the selection.
        Undo.UI_HOOK.op.actionPerformed(null);
        Undo.UI_HOOK.op.actionPerformed(null);
        assertTrue(mdata.sceneGeom.getMembers(ImageGroup.class).isEmpty());
        assertEquals(0, mdata.selection.getSelectionCount());
    }

    @Test
    public void editImageUndoneRestoresOpacityAndPlacement()
    {
        BGImage img = new BGImage("a.png", null);
        // Kept to compare the anchor after undo.
        BGImageXform old = img.getTransformInfo();
        Undo.begin("Edit Image");
        // The restore entry is taken before the change, so undo returns the image to its state at
        // this point.
        Undo.insertUndoEntry_restore(mdata, img);
        Image next = new Image("b.png", new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
        // The new image is b.png, anchored at (3, 4, 5) in the model, with opacity 0.4.
        AddBGImage.applyBGInfo(img, new BGImageDlg.ImageInfo(next, new BGImageXform(new Point2d(1, 2),
                new Point3d(3, 4, 5), null, null, 8.0, 1.5), 0.4));
        Undo.end(mdata);
        assertEquals(5.0, img.getAnchorModel().z(), 0.0);
        assertEquals(0.4, img.getOpacity(), 0.0);
        assertEquals("b.png", img.getName());

        Undo.undo(mdata);
        assertEquals(1.0, img.getOpacity(), 0.0);
        assertEquals("a.png", img.getName());
        assertEquals(old.anchorModel, img.getTransformInfo().anchorModel);
        assertNull(img.getTransformInfo().anchorImage);
        assertEquals(0.0, img.getTransformInfo().abAngle, 0.0);
    }

    @Test
    public void profileEditIsCheckedAppliedAndUndone()
    {
        List<OccProfile> profiles = mdata.profiles.getMembers(OccProfile.class);
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "Fast", "2.0" } }, new Object[] { "n", "s" });
        // check gives null for a valid table and a message otherwise: a blank name, a zero speed
        // and a non-numeric speed are each refused.
        assertNull(EditProfiles.check(model));
        for (Object[] bad : new Object[][] { { " ", "1" }, { "A", "0" }, { "A", "x" } })
        {
            assertNotNull(EditProfiles.check(new DefaultTableModel(new Object[][] { bad }, bad)));
        }
        // The single row edits the model's only profile; one undo brings back Default at 1.19.
        EditProfiles.apply(mdata, profiles, model);
        assertEquals("Fast", profile.getName());
        assertEquals(2.0, profile.getSpeed(), 0.0);
        Undo.undo(mdata);
        assertEquals("Default", profile.getName());
        assertEquals(1.19, profile.getSpeed(), 0.0);
    }
}
