/*
 * Pairs an action with its menu text, storing the name as the action's NAME so a menu built from
 * the action shows it.
 */
package merlin.actions;

/**
 * An action with the name its menu item shows.
 */
public class UIHook
{
    public final AMerlinOp op;

    public UIHook(AMerlinOp op, String name)
    {
        this.op = op;
        op.putValue(AMerlinOp.NAME, name);
    }
}
