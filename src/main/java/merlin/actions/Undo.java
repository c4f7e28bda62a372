/*
 * Keeps a static stack of undo steps, each a list of entries that each put some change back. A
 * change must run begin, then the insertUndoEntry calls, then end, all while the caller holds the
 * model's write lock. undo pops the newest step and runs its entries last first, so a later
 * entry's state is put back before an earlier one's.
 */
package merlin.actions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.MerlinData;

/**
 * The undo steps. A step gathers the entries recorded between begin and end; undoing it runs
 * them last first.
 */
public class Undo extends AMerlinOp
{
    public static final UIHook UI_HOOK = new UIHook(new Undo(), Intl.intl("Undo"));

    /**
     * The newest step is on top: push adds it and poll takes it off again.
     */
    private static final Deque<List<Runnable>> s_steps = new ArrayDeque<List<Runnable>>();
    /**
     * Non-null only between begin and end; an insertUndoEntry or end call outside that span fails
     * on the null list.
     */
    private static List<Runnable> s_current;

    public static void begin(String name)
    {
        s_current = new ArrayList<Runnable>();
    }

    public static void end(MerlinData mdata)
    {
        // A step with no entries is dropped, so an edit that changed nothing leaves no undo step.
        if (!s_current.isEmpty())
        {
            s_steps.push(s_current);
        }
        s_current = null;
    }

    /** Undo takes obj out of parent again. */
    public static void insertUndoEntry_delete(MerlinData mdata, Composite parent, ICompElement obj)
    {
        // Undoing an addition means removing obj from parent again.
        s_current.add(() -> parent.remove(obj));
    }

    /** Undo puts back the values that obj's fields hold now. */
    public static void insertUndoEntry_restore(MerlinData mdata, Object obj)
    {
        List<Field> fields = new ArrayList<Field>();
        List<Object> values = new ArrayList<Object>();
        try
        {
            // Walks from obj's own class up to just below Object, so inherited fields are saved
            // too; for an OccProfile that is d_speed, then d_name and d_parent from CompElement.
            for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass())
            {
                for (Field f : c.getDeclaredFields())
                {
                    // Static and final fields are skipped; those are the ones that cannot or need
                    // not be set back on this object.
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
                    {
                        f.setAccessible(true);
                        fields.add(f);
                        // The values saved are the field values themselves, so a field that holds
                        // an object gets that same object back, whatever state that object is then
                        // in.
                        values.add(f.get(obj));
                    }
                }
            }
        }
        catch (IllegalAccessException ex)
        {
            throw new IllegalStateException(ex);
        }
        s_current.add(() -> {
            try
            {
                for (int i = 0; i < fields.size(); ++i)
                {
                    fields.get(i).set(obj, values.get(i));
                }
            }
            catch (IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            }
        });
    }

    /** Takes back the last step, under the write lock; the selection is cleared. */
    public static void undo(MerlinData mdata)
    {
        mdata.beginWrite();
        try
        {
            List<Runnable> step = s_steps.poll();
            // With no step left, poll returns null and the loop starts at -1, so nothing runs;
            // only the selection is cleared.
            for (int i = (step == null) ? -1 : step.size() - 1; i >= 0; --i)
            {
                step.get(i).run();
            }
            // Clearing the selection inside the write lock means the tree rebuilt by endWrite
            // shows nothing selected.
            mdata.selection.set();
        }
        finally
        {
            mdata.endWrite();
        }
    }

    public void run(MerlinApp mapp, MerlinData mdata)
    {
        undo(mdata);
    }
}
