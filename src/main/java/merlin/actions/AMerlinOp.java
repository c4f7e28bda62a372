/*
 * Bridges Swing actions to model operations: a triggered menu item calls run with the app from
 * getApp and that app's model, so subclasses see only the app and data.
 */
package merlin.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import merlin.MerlinApp;
import merlin.data.MerlinData;

/**
 * A menu action that runs on the program's model.
 */
public abstract class AMerlinOp extends AbstractAction
{
    public abstract void run(MerlinApp mapp, MerlinData mdata);

    public void actionPerformed(ActionEvent e)
    {
        MerlinApp mapp = MerlinApp.getApp();
        run(mapp, mapp.getData());
    }
}
