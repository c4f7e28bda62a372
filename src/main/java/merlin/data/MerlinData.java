/*
 * Holds the whole model: the profiles, the scene tree, the selection and the active floor, behind
 * one reentrant read-write lock. Readers wrap their access in beginRead and endRead, and writers
 * in beginWrite and endWrite, each in a try and finally. When the outermost write ends, the change
 * listener runs, which is how the main window learns to rebuild its tree.
 */
package merlin.data;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import merlin.data.egress.agents.OccProfileComp;
import merlin.geom.Geometry;

import thunderheadeng.units.UnitDouble;

/**
 * The model: the profiles, the scene and the selection. Readers and writers take its lock.
 */
public class MerlinData
{
    /** A floor of the building; new objects are placed at its working Z. */
    public static class Floor
    {
        private final UnitDouble d_workingZ;

        public Floor(UnitDouble workingZ)
        {
            d_workingZ = workingZ;
        }

        public UnitDouble getWorkingZ()
        {
            return d_workingZ;
        }
    }

    public String filename;
    public final OccProfileComp profiles = new OccProfileComp();
    public final Composite sceneGeom = new Composite("Scene");
    public final MerlinSelectionModel selection = new MerlinSelectionModel();
    private Floor d_activeFloor = new Floor(new UnitDouble(0.0, Geometry.LENGTH_UNIT));
    /**
     * Reentrant, so an action that already holds the write lock can call code that takes it again.
     */
    private final ReentrantReadWriteLock d_lock = new ReentrantReadWriteLock();
    private Runnable d_changeListener;

    public Floor activeFloor()
    {
        return d_activeFloor;
    }

    public void setActiveFloor(Floor floor)
    {
        d_activeFloor = floor;
    }

    /** Run after each write, once the write lock is no longer held. */
    public void setChangeListener(Runnable r)
    {
        d_changeListener = r;
    }

    public void beginRead()
    {
        d_lock.readLock().lock();
    }

    public void endRead()
    {
        d_lock.readLock().unlock();
    }

    public void beginWrite()
    {
        d_lock.writeLock().lock();
    }

    public void endWrite()
    {
        d_lock.writeLock().unlock();
        // After a nested write's unlock the lock is still held, so the listener runs once, when
        // the outermost write ends; it runs on the thread that ended the write.
        if (!d_lock.isWriteLocked() && d_changeListener != null)
        {
            d_changeListener.run();
        }
    }
}
