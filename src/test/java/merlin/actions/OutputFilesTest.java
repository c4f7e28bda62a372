/*
 * Checks two exports on a model of two imported faces: a unit square at z 0 and an L-shaped
 * hexagon at z 1. The Wavefront check reads back the vertex, normal, texture and face lines. It
 * confirms the change of axes, that each object's indices are offset past the ones before it, and
 * that the L is triangulated to its full area. The results check confirms the relative file names
 * listed in the results file, the files it names, and that an entry is dropped when its file
 * cannot be written.
 */
package merlin.actions;

import static org.junit.Assert.assertEquals;

import inferno.sim.Param;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;

import merlin.data.ImportedGeom;
import merlin.data.MerlinData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.PolygonFace;

public class OutputFilesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static MerlinData model()
    {
        MerlinData mdata = new MerlinData();
        IFace square = new PolygonFace(new Point3d[] { new Point3d(0, 0, 0), new Point3d(1, 0, 0),
                new Point3d(1, 1, 0), new Point3d(0, 1, 0) });
        // an L whose fourth corner is reflex
        IFace ell = new PolygonFace(new Point3d[] { new Point3d(0, 0, 1), new Point3d(4, 0, 1), new Point3d(4, 2, 1),
                new Point3d(2, 2, 1), new Point3d(2, 4, 1), new Point3d(0, 4, 1) });
        mdata.sceneGeom.add(new ImportedGeom("A", Arrays.asList(square)));
        mdata.sceneGeom.add(new ImportedGeom("B", Arrays.asList(ell)));
        return mdata;
    }

    private static List<String> lines(File fil, String prefix) throws IOException
    {
        // Keeps only the lines that start with prefix, in file order.
        return Files.readAllLines(fil.toPath()).stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void objHasRotatedVerticesAndOffsetIndices() throws IOException
    {
        File fil = tmp.newFile("scene.obj");
        ExportObj.exportWavefront(model(), fil.getPath());
        assertEquals("mtllib scene.mtl", lines(fil, "mtllib").get(0));
        List<String> v = lines(fil, "v ");
        // 4 square corners plus 6 L corners.
        assertEquals(10, v.size());
        // The square's third corner (1, 1, 0) comes out as (1, 0, -1): x stays, the file's y is
        // the model's z, and the file's z is minus the model's y.
        assertEquals("v 1.0 0.0 -1.0", v.get(2));
        // The L's third corner (4, 2, 1) comes out as (4, 1, -2).
        assertEquals("v 4.0 1.0 -2.0", v.get(6));
        assertEquals(10, lines(fil, "vn ").size());
        assertEquals(10, lines(fil, "vt ").size());
        List<String> f = lines(fil, "f ");
        // The square is 2 triangles and the L is 4, since a six-cornered face splits into 6 - 2
        // triangles.
        assertEquals(2 + 4, f.size());
        // Indices start at 1, the vertex, texture and normal numbers are equal, and each face line
        // ends with a space.
        assertEquals("f 1/1/1 2/2/2 3/3/3 ", f.get(0));
        // the L's triangles use only its own vertices 5 to 10 and cover its area of 12
        double area = 0;
        for (String tri : f.subList(2, 6))
        {
            // The first number of each slash triple is the vertex index.
            int[] ix = Arrays.stream(tri.substring(2).trim().split(" ")).mapToInt(t -> Integer.parseInt(t.split("/")[0])).toArray();
            double[][] p = new double[3][];
            for (int k = 0; k < 3; ++k)
            {
                String[] w = v.get(ix[k] - 1).split(" ");
                // Takes the file's x and z, which span the model's x-y plane where the L lies.
                p[k] = new double[] { Double.parseDouble(w[1]), Double.parseDouble(w[3]) };
                assertEquals(true, ix[k] >= 5 && ix[k] <= 10);
            }
            // Half the absolute cross product is the triangle's area; a 4 by 4 square less a 2 by
            // 2 corner gives 16 - 4 = 12.
            area += Math.abs((p[1][0] - p[0][0]) * (p[2][1] - p[0][1]) - (p[1][1] - p[0][1]) * (p[2][0] - p[0][0])) / 2;
        }
        assertEquals(12.0, area, 1e-9);
    }

    private static Param param(File dir)
    {
        Param param = new Param();
        // Output names go in the temp folder, one of them in a subfolder, so the relative paths
        // can be checked.
        param.out_results = new File(dir, "run.pfr").getPath();
        param.out_occ_time_history = new File(dir, "out/run_occ.bin").getPath();
        param.out_geom_time_history = new File(dir, "run_geom.bin").getPath();
        return param;
    }

    @Test
    public void resultsFileListsTheOtherFilesRelatively() throws IOException
    {
        File dir = tmp.getRoot();
        Param param = param(dir);
        CreateResultsFile.createResultsFiles(model(), new File(param.out_results), "run", new InfernoUtil.KBInfo(), param);
        // Paths are relative to the results file's folder, so out/run_occ.bin keeps its subfolder;
        // the mesh and geometry file names come from the base name run.
        assertEquals(Arrays.asList("Version=1", "AnimFile=out/run_occ.bin", "GeomAnimFile=run_geom.bin",
                "MeshFile=run.txt", "ImportedGeomFile=run_geom.obj"), Files.readAllLines(new File(param.out_results).toPath()));
        // The geometry file holds the same 10 vertices as the direct export.
        assertEquals(10, lines(new File(dir, "run_geom.obj"), "v ").size());
        // The mesh file records the out_results parameter with its path.
        assertEquals("out_results " + param.out_results, lines(new File(dir, "run.txt"), "out_results").get(0));

        // the vis file cannot be written where a folder stands
        new File(dir, "run_geom.obj").delete();
        // A folder with the file's name makes writing the OBJ fail.
        new File(dir, "run_geom.obj").mkdir();
        CreateResultsFile.createResultsFiles(model(), new File(param.out_results), "run", new InfernoUtil.KBInfo(), param);
        // The ImportedGeomFile entry is left out, leaving four lines with MeshFile last.
        assertEquals(4, Files.readAllLines(new File(param.out_results).toPath()).size());
        assertEquals("MeshFile=run.txt", Files.readAllLines(new File(param.out_results).toPath()).get(3));
    }
}
