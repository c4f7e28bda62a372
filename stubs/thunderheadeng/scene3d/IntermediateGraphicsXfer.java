// Plain stand-in for the renderer's hand-over of temporary graphics (the 3D renderer is not part
// of this program): the dialog draws nothing into the scene, so there is nothing to release.
package thunderheadeng.scene3d;

public class IntermediateGraphicsXfer<T>
{
    public void release()
    {
    }
}
