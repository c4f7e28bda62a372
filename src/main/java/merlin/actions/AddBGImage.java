/*
 * Adds a background image to the model or edits an existing one through a shared image dialog. run
 * asks for a new image at the active floor's working elevation, builds a BGImage from the result,
 * and inserts it under the write lock inside one undo step. EditProps reuses editBGImage and
 * applyBGInfo for the edit path, and both paths go through showBGImageDlg. New images always go
 * into the first ImageGroup in the scene geometry, and one is created when none exists.
 */
package merlin.actions;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.MerlinData;
import merlin.data.image.BGImage;
import merlin.data.image.ImageGroup;
import merlin.data.image.RasterImage;
import merlin.geom.Geometry;
import merlin.gui.guiUtil;
import merlin.mv.MerlinColors;

import thunderheadeng.geometry.objs.BGImageXform;
import thunderheadeng.image.Image;
import thunderheadeng.image.ImageManager;
import thunderheadeng.scene3d.IntermediateGraphicsXfer;
import thunderheadeng.scene3d.gui.BGImageDlg;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;
import thunderheadeng.util.Pair;

public class AddBGImage extends AMerlinOp
{
    public static final UIHook UI_HOOK = new UIHook(new AddBGImage(), Intl.intl("Add a Background Image..."));

    public void run(MerlinApp mapp, MerlinData mdata)
    {
        // The transfer object is released in the outer finally, so it is freed whether the dialog
        // is cancelled, fails, or completes.
        IntermediateGraphicsXfer xfer = new IntermediateGraphicsXfer();
        try
        {
            // Create a new image
            UnitDouble z = mdata.activeFloor().getWorkingZ();
            BGImageDlg.ImageInfo ii = newBGImage(mapp.getMainFrame(), z, xfer);
            // A null result means the dialog produced no image, so the action ends before any lock
            // is taken or undo step is opened.
            if (ii == null)
            {
                return;
            }

            // Create object based on image
            BGImage img = new BGImage(ii.image.getFilename(), ii.image);
            applyBGInfo(img, ii);

            // Insert object into data
            mdata.beginWrite();
            // Undo.begin and Undo.end both run while the write lock is held, so the group creation
            // and image insertion are recorded as one undoable step.
            try
            {
                Undo.begin(Intl.intl("New Image"));
                addBGImage(mdata, img);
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

    public static BGImageDlg.ImageInfo newBGImage(Window owner, UnitDouble defZ,
                                       IntermediateGraphicsXfer<String> xfer)
    {
        return showBGImageDlg(owner, null, xfer, defZ);
    }

    public static BGImageDlg.ImageInfo editBGImage(Window owner, BGImage img,
                                        IntermediateGraphicsXfer<String> xfer)
    {
        // The dialog's default elevation comes from the image's current anchor z, which is wrapped
        // in the model length unit, so an existing image opens at its own height rather than the
        // floor's.
        double z = img.getAnchorModel().z();
        return showBGImageDlg(owner, img, xfer, new UnitDouble(z, Geometry.LENGTH_UNIT));
    }

    private static BGImageDlg.ImageInfo showBGImageDlg(Window owner, BGImage img,
                                          IntermediateGraphicsXfer<String> xfer, UnitDouble defZ)
    {
        MerlinApp mapp = MerlinApp.getApp();

        // Create the colors object
        Map colors = new HashMap();
        colors.put(BGImageDlg.Colors.AXIS, MerlinColors.AXIS_COLOR);
        colors.put(BGImageDlg.Colors.AXIS_BOX, MerlinColors.AXIS_BOX_COLOR);
        colors.put(BGImageDlg.Colors.AXIS_TEXT, MerlinColors.AXIS_TEXT_COLOR);
        colors.put(BGImageDlg.Colors.BACKGROUND, MerlinColors.BACKGROUND_COLOR);
        colors.put(BGImageDlg.Colors.ORIGIN, MerlinColors.ORIGIN2D_COLOR);

        // Create an image loader
        ImageLoader ldr = new ImageLoader(defZ);

        // Create initial image info
        BGImageDlg.ImageInfo iinit = null;
        // For a new image iinit stays null, so the dialog starts empty; for an edit it is seeded
        // with the image's picture, transform and opacity.
        if (img != null)
        {
            iinit = new BGImageDlg.ImageInfo(img.getImage(), img.getTransformInfo(), img.getOpacity());
        }

        // Show dialog
        return BGImageDlg.editImage(owner, mapp.getModelView().getRenderComp(),
                mapp.getColorManager(), colors, ldr, mapp.getUnitSystem().getLength(), xfer, iinit);
    }

    public static void applyBGInfo(BGImage img, BGImageDlg.ImageInfo ii)
    {
        img.setImage(ii.image);
        img.setFilename(ii.image.getFilename());
        // The dialog's transform holds plain doubles; the anchor and AB distance are wrapped in
        // Geometry.LENGTH_UNIT and the angle in Geometry.ANGLE_UNIT before being stored.
        img.setTransformInfo(ii.xform.anchorImage,
                new UnitPoint3D(ii.xform.anchorModel, Geometry.LENGTH_UNIT), ii.xform.aImage,
                ii.xform.bImage, new UnitDouble(ii.xform.distABModel, Geometry.LENGTH_UNIT),
                new UnitDouble(ii.xform.abAngle, Geometry.ANGLE_UNIT));

        img.setOpacity(ii.opacity);
    }

    public static void addBGImage(MerlinData mdata, RasterImage img)
    {
        ImageGroup ig_bg = getBGGroup(mdata);
        // The undo entry is recorded before the image is added, and the new image then becomes the
        // selection.
        Undo.insertUndoEntry_delete(mdata, ig_bg, img);
        ig_bg.add(img);
        mdata.selection.set(img);
    }

    private static ImageGroup getBGGroup(MerlinData mdata)
    {
        Collection<ImageGroup> cbgGrp = mdata.sceneGeom.getMembers(ImageGroup.class);
        // When several ImageGroups exist, only the first one returned by the collection's iterator
        // is used.
        if (!cbgGrp.isEmpty())
        {
            return cbgGrp.iterator().next();
        }

        ImageGroup imggrp = new ImageGroup();
        // A new group gets its own undo entry and is inserted at index 0 of the scene geometry, so
        // undoing the addition removes the group as well as the image.
        Undo.insertUndoEntry_delete(mdata, mdata.sceneGeom, imggrp);
        mdata.sceneGeom.insert(Arrays.asList(imggrp), 0);
        return imggrp;
    }

    private static class ImageLoader implements BGImageDlg.IImageLoader
    {
        /**
         * The array alternates extension and description, for example "png" followed by "PNG
         * Files"; several extensions share the same JPEG and TARGA descriptions.
         */
        private static final String[] FILTERS = new String[] { "bmp", Intl.intl("BMP Files"),
                "gif", Intl.intl("GIF Files"), "jpg", Intl.intl("JPEG Files"), "jpeg",
                Intl.intl("JPEG Files"), "jif", Intl.intl("JPEG Files"), "jpe",
                Intl.intl("JPEG Files"), "png", Intl.intl("PNG Files"), "tif",
                Intl.intl("TIF Files"), "tga", Intl.intl("TARGA Files"), "targa",
                Intl.intl("TARGA Files") };
        public final UnitDouble d_defZ;

        public ImageLoader(UnitDouble defZ)
        {
            d_defZ = defZ;
        }

        public File choose(Component owner, File filInit)
        {
            // The file chooser opens at the previous file's absolute path when one is given;
            // otherwise null is passed and the last directory stored under "LastDir.Open" is used.
            return guiUtil.getOpenFile((filInit != null) ? filInit.getAbsolutePath() : null, owner,
                    "LastDir.Open", FILTERS);
        }

        public Pair<Image, BGImageXform> load(File fil) throws IOException
        {
            Image img = ImageManager.getImage(fil.getAbsolutePath());
            if (img == null)
            {
                // A file that ImageManager cannot read turns into an IOException, which the dialog
                // receives instead of a null image.
                throw new IOException(Intl.intl("Could not load image."));
            }

            // place the image at the default elevation
            BGImageXform xform = new BGImageXform(null, new Point3d(0.0, 0.0,
                    d_defZ.getValue(Geometry.LENGTH_UNIT)), null, null, Double.NaN, 0.0);
            // Only the anchor's elevation is set from the loader's default z, converted to the
            // model length unit; with a default of 3 m, the anchor is (0, 0, 3) in that unit.
            return new Pair<Image, BGImageXform>(img, xform);
        }
    }
}
