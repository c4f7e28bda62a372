/*
 * Exports every ImportedGeom in the scene to a Wavefront OBJ text file. run reads the model
 * filename under a short read lock and asks for a target file without holding any lock. It then
 * writes the file under a read lock, and only when the chosen name ends in "obj". exportWavefront
 * breaks each geometry into faces and triangulates each face. For each face it writes the
 * vertices, placeholder normals and texture coordinates, and the triangles, keeping a running
 * 1-based vertex offset shared across all faces.
 */
package merlin.actions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.vecmath.Point3d;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.ImportedGeom;
import merlin.data.MerlinData;
import merlin.gui.guiUtil;

import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.io.FilenameManager;

public class ExportObj extends AMerlinOp
{
    public static final UIHook UI_HOOK = new UIHook(new ExportObj(), Intl.intl("Export Imported Geometry..."));

    @Override
    public void run(MerlinApp mapp, MerlinData mdata)
    {
        mdata.beginRead();
        String fn = mdata.filename;
        // The read lock is released before the save dialog opens, so the data is not locked while
        // the user chooses a file.
        mdata.endRead();

        if (fn == null)
        {
            fn = "untitled";
        }
        fn = promptForSaveFile(mapp.getActiveFrame(), fn);
        if (fn == null)
        {   // user cancelled
            return;
        }

        mdata.beginRead();
        try
        {
            String ext = FilenameManager.getExtension(fn);
            try
            {
                if (ext.equalsIgnoreCase("obj"))
                {
                    exportWavefront(mdata, fn);
                    return;
                }
            }
            catch (IOException ex)
            {
                // A write failure is reported in an error dialog, and the finally block still
                // releases the read lock.
                guiUtil.showError(mapp, "Export Error", "Could not export imported geometry", ex);
                return;
            }
        }
        finally
        {
            mdata.endRead();
        }
    }

    private static String promptForSaveFile(JFrame parent, String filInit)
    {
        String initialName;
        if (filInit == null)
        {
            initialName = Intl.intl("untitled.obj");
        }
        else
        {
            initialName = filInit;
        }

        File fil = guiUtil.getSaveFile(parent, "LastDir.Open", initialName,
                "obj", Intl.intl("Wavefront"));
        return (fil == null) ? null : fil.getAbsolutePath();
    }

    static void exportWavefront(MerlinData mdata, String fn)
            throws IOException
    {
        // open file
        File fil = new File(fn);
        PrintStream out = null;
        try
        {
            out = new PrintStream(new BufferedOutputStream(new FileOutputStream(fil)));
            String filWoExt = FilenameManager.splitFilename(fil.getName())[0];
            // The material library is named after the output's base name, so scene.obj references
            // scene.mtl.
            out.printf("mtllib %s.mtl%n", filWoExt);
            out.printf("o %s%n", fil.getName());

            int idxVert = 1;            // OBJ vertex indices start at 1
            Iterator<ImportedGeom> iIG = mdata.sceneGeom.getDeepMembers(ImportedGeom.class).iterator();
            while (iIG.hasNext())
            {
                // explode geom into faces
                List<IFace> cFaces = (List<IFace>) (List) GeomUtil.explode(iIG.next().getGeom(),
                        new Class<?>[] { IFace.class });

                // write faces
                Iterator<IFace> iFaces = cFaces.iterator();
                while (iFaces.hasNext())
                {
                    IFace face = iFaces.next();
                    Mesh mesh = face.triangulate(.1);

                    // coordinates
                    for (Point3d point : mesh.vertices)
                    {
                        // The axes are reordered so model z becomes the second OBJ coordinate and
                        // y is negated; a point (1, 2, 3) is written as "v 1.0 3.0 -2.0".
                        out.print("v ");
                        out.print(point.x);
                        out.print(' ');
                        out.print(point.z);
                        out.print(' ');
                        out.println(-point.y);
                    }

                    // normals
                    for (int i = 0; i < mesh.vertices.length; ++i)
                    {
                        // One normal and one texture coordinate are written per vertex, so the
                        // three lists stay the same length and share one index.
                        out.println("vn 0.0 1.0 0.0");
                    }

                    // texture coordinates
                    for (int i = 0; i < mesh.vertices.length; ++i)
                    {
                        out.println("vt 0.0 0.0");
                    }

                    // faces
                    out.println("g Generic");
                    out.println("usemtl Default");

                    int i = 0;
                    // Indices are read three at a time, one triangle per pass, so a length that is
                    // not a multiple of three would read past the end of the array.
                    while (i < mesh.indices.length)
                    {
                        // Mesh indices are local to the face and start at 0, so they are shifted
                        // by the running offset; if earlier faces wrote 4 vertices, local index 0
                        // becomes 5.
                        int i0 = idxVert + mesh.indices[i++];
                        int i1 = idxVert + mesh.indices[i++];
                        int i2 = idxVert + mesh.indices[i++];
                        int[] tri = new int[] { i0, i1, i2 };
                        out.print("f ");
                        for (int t : tri)
                        {
                            // Because the lists are parallel, the same number serves as the
                            // vertex, texture and normal index, giving entries like "5/5/5".
                            out.print(t);
                            out.print('/');
                            out.print(t);
                            out.print('/');
                            out.print(t);
                            out.print(' ');
                        }
                        out.println();
                    }

                    // Advancing the offset by this mesh's vertex count keeps the next face's
                    // indices pointing at its own vertices.
                    idxVert += mesh.vertices.length;
                }
            }
            // PrintStream keeps write errors to itself; closing flushes the rest, and checkError
            // tells whether any write or the flush failed.
            out.close();
            if (out.checkError())
            {
                throw new IOException("Could not write " + fn);
            }
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
        }
    }
}
