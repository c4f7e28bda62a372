/*
 * Holds a named list of imported faces, set once when the object is built.
 */
package merlin.data;

import java.util.List;

import thunderheadeng.geometry.objs.IFace;

/**
 * Geometry imported into the scene, as faces.
 */
public class ImportedGeom extends CompElement
{
    private final List<IFace> d_faces;

    public ImportedGeom(String name, List<IFace> faces)
    {
        super(name);
        // The list is kept as given, so the caller and getGeom share the same list object.
        d_faces = faces;
    }

    public List<IFace> getGeom()
    {
        return d_faces;
    }
}
