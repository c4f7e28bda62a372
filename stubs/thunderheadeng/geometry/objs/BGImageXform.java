// Replacement for the thunderheadeng geometry library: how a background image is placed. Image
// points are in pixels; the anchor in the model and the distance from A to B are in metres, and
// the rotation is in radians. Points not given are null.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

public class BGImageXform
{
    public final Point2d anchorImage;
    public final Point3d anchorModel;
    public final Point2d aImage;
    public final Point2d bImage;
    public final double distABModel;
    public final double abAngle;

    public BGImageXform(Point2d anchorImage, Point3d anchorModel, Point2d aImage, Point2d bImage,
            double distABModel, double abAngle)
    {
        this.anchorImage = anchorImage;
        this.anchorModel = anchorModel;
        this.aImage = aImage;
        this.bImage = bImage;
        this.distABModel = distABModel;
        this.abAngle = abAngle;
    }
}
