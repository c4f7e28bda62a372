// Replacement for the thunderheadeng geometry library: one planar polygon, convex or concave,
// given by its corners in order.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class PolygonFace implements IFace
{
    private final Point3d[] d_corners;

    public PolygonFace(Point3d[] corners)
    {
        d_corners = corners;
    }

    /**
     * Ear clipping in the plane of the face, so concave faces come out right too. The cut is exact,
     * so tol is not needed.
     */
    public Mesh triangulate(double tol)
    {
        // Newell's normal gives the face's winding; its largest axis is dropped to work in 2D
        Vector3d n = new Vector3d();
        int count = d_corners.length;
        for (int i = 0; i < count; ++i)
        {
            Point3d p = d_corners[i], q = d_corners[(i + 1) % count];
            n.x += (p.y - q.y) * (p.z + q.z);
            n.y += (p.z - q.z) * (p.x + q.x);
            n.z += (p.x - q.x) * (p.y + q.y);
        }
        int drop = (Math.abs(n.x) >= Math.abs(n.y) && Math.abs(n.x) >= Math.abs(n.z)) ? 0
                : (Math.abs(n.y) >= Math.abs(n.z)) ? 1 : 2;
        double sign = Math.signum(drop == 0 ? n.x : drop == 1 ? n.y : n.z);
        double[][] uv = new double[count][];
        for (int i = 0; i < count; ++i)
        {
            double[] c = { d_corners[i].x, d_corners[i].y, d_corners[i].z };
            uv[i] = new double[] { c[(drop + 1) % 3], c[(drop + 2) % 3] };
        }

        List<Integer> left = new ArrayList<Integer>();
        for (int i = 0; i < count; ++i)
        {
            left.add(i);
        }
        int[] indices = new int[3 * Math.max(0, count - 2)];
        int k = 0;
        int guard = 0;
        while (left.size() > 3 && guard < left.size())
        {
            int m = left.size();
            int a = left.get(guard % m), b = left.get((guard + 1) % m), c = left.get((guard + 2) % m);
            boolean ear = sign * cross(uv[a], uv[b], uv[c]) > 0;
            for (int j = 0; ear && j < m; ++j)
            {
                int p = left.get(j);
                ear = p == a || p == b || p == c || !inside(uv[p], uv[a], uv[b], uv[c], sign);
            }
            if (ear)
            {
                indices[k++] = a;
                indices[k++] = b;
                indices[k++] = c;
                left.remove((guard + 1) % m);
                guard = 0;
            }
            else
            {
                ++guard;
            }
        }
        if (left.size() == 3)
        {
            indices[k++] = left.get(0);
            indices[k++] = left.get(1);
            indices[k++] = left.get(2);
        }
        int[] used = new int[k];
        System.arraycopy(indices, 0, used, 0, k);
        return new Mesh(d_corners.clone(), used);
    }

    private static double cross(double[] a, double[] b, double[] c)
    {
        return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
    }

    private static boolean inside(double[] p, double[] a, double[] b, double[] c, double sign)
    {
        return sign * cross(a, b, p) >= 0 && sign * cross(b, c, p) >= 0 && sign * cross(c, a, p) >= 0;
    }
}
