/*
 * Stores the placement of a background image over the model and hands it out as a transform in the
 * geometry's length and angle units. Until setTransformInfo runs, the model anchor is the origin,
 * the angle is zero, the A to B distance is NaN and the three image points are null.
 */
package merlin.data.image;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import merlin.geom.Geometry;

import thunderheadeng.geometry.objs.BGImageXform;
import thunderheadeng.image.Image;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

/**
 * A background image: its anchor point in the image is placed at the anchor point in the model,
 * scaled so that image points A and B lie the model distance apart, turned by the angle, and drawn
 * with the opacity.
 */
public class BGImage extends RasterImage
{
    private Point2d d_anchorImage;
    private UnitPoint3D d_anchorModel = new UnitPoint3D(new Point3d(), Geometry.LENGTH_UNIT);
    private Point2d d_aImage;
    private Point2d d_bImage;
    /**
     * NaN marks the distance as not yet given; getTransformInfo passes it on as NaN until
     * setTransformInfo sets it.
     */
    private UnitDouble d_distABModel = new UnitDouble(Double.NaN, Geometry.LENGTH_UNIT);
    private UnitDouble d_abAngle = new UnitDouble(0.0, Geometry.ANGLE_UNIT);
    /**
     * Starts fully opaque; setOpacity stores any value without a range check.
     */
    private double d_opacity = 1.0;

    public BGImage(String filename, Image image)
    {
        super(filename, image);
    }

    public void setTransformInfo(Point2d anchorImage, UnitPoint3D anchorModel, Point2d aImage,
            Point2d bImage, UnitDouble distABModel, UnitDouble abAngle)
    {
        d_anchorImage = anchorImage;
        d_anchorModel = anchorModel;
        d_aImage = aImage;
        d_bImage = bImage;
        d_distABModel = distABModel;
        d_abAngle = abAngle;
    }

    /** The placement, in metres and radians. */
    public BGImageXform getTransformInfo()
    {
        // Converts each stored quantity to the geometry units when called, so later changes to the
        // stored values show up in the next transform built.
        return new BGImageXform(d_anchorImage, d_anchorModel.getValue(Geometry.LENGTH_UNIT), d_aImage,
                d_bImage, d_distABModel.getValue(Geometry.LENGTH_UNIT), d_abAngle.getValue(Geometry.ANGLE_UNIT));
    }

    public UnitPoint3D getAnchorModel()
    {
        return d_anchorModel;
    }

    public double getOpacity()
    {
        return d_opacity;
    }

    public void setOpacity(double opacity)
    {
        d_opacity = opacity;
    }
}
