// Replacement for the thunderheadeng geometry library: geometry walks.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class GeomUtil
{
    private GeomUtil()
    {
    }

    /** The parts of geom, searched through nested collections, that are of any of the classes. */
    public static List<Object> explode(Object geom, Class<?>[] classes)
    {
        List<Object> parts = new ArrayList<Object>();
        for (Class<?> c : classes)
        {
            if (c.isInstance(geom))
            {
                parts.add(geom);
                return parts;
            }
        }
        if (geom instanceof Collection)
        {
            for (Object o : (Collection<?>) geom)
            {
                parts.addAll(explode(o, classes));
            }
        }
        return parts;
    }
}
