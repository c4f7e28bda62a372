// Replacement for the thunderheadeng geometry library: triangles as vertices and, three to a
// triangle, 0-based indices into them.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

public class Mesh
{
    public final Point3d[] vertices;
    public final int[] indices;

    public Mesh(Point3d[] vertices, int[] indices)
    {
        this.vertices = vertices;
        this.indices = indices;
    }
}
