// Replacement for the thunderheadeng geometry library: a face that can be cut into triangles.
package thunderheadeng.geometry.objs;

public interface IFace
{
    /** The face as triangles; tol is the tolerance the cut may use. */
    Mesh triangulate(double tol);
}
