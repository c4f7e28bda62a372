/*
 * Dialog that shows and sets what share of the occupants in some groups has each occupant profile.
 * The constructor makes one percent field for each profile, in the order of the profile list. load
 * pools the occupants of the groups into d_agents and fills the fields. accept checks the entered
 * numbers before the dialog closes. save turns the percentages into whole counts and reassigns
 * profiles, adding an undo entry for each occupant it changes. save works on the occupants
 * captured by the last load, so load must run first.
 */
package merlin.gui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import merlin.Intl;
import merlin.actions.Undo;
import merlin.data.CompElementUtil;
import merlin.data.MerlinData;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.agents.OccProfile;

/**
 * Edits how the profiles are distributed over the occupants of the loaded groups, in percent.
 */
public class EditOccGroupDlg extends CompElementUtil.EditorDialog
{
    private final MerlinData d_data;
    private final List<OccProfile> d_profiles;
    /** one percentage a profile */
    final List<JTextField> d_percents = new ArrayList<JTextField>();
    /**
     * The occupants gathered by the last load; save reassigns exactly these.
     */
    private final List<EgressAgent> d_agents = new ArrayList<EgressAgent>();

    public EditOccGroupDlg(Window owner, MerlinData mdata)
    {
        super(owner, Intl.intl("Occupant Distribution"));
        d_data = mdata;
        // This list's order is the index that links each field to its profile in load and save.
        d_profiles = mdata.profiles.getMembers(OccProfile.class);
        for (OccProfile p : d_profiles)
        {
            JTextField f = new JTextField(6);
            f.setName(p.getName() + " (%)");
            d_percents.add(f);
        }
        add(CompElementUtil.labelled(d_percents));
    }

    /** Shows the share of the groups' occupants that has each profile. */
    public void load(Collection<EgressAgentComp> groups)
    {
        // Cleared so that a second load does not count occupants twice.
        d_agents.clear();
        for (EgressAgentComp g : groups)
        {
            // All groups are pooled, so the percentages describe the loaded groups together, not
            // each group alone.
            d_agents.addAll(g.getDeepMembers(EgressAgent.class));
        }
        for (int i = 0; i < d_profiles.size(); ++i)
        {
            OccProfile p = d_profiles.get(i);
            long n = d_agents.stream().filter(a -> a.getProfile() == p).count();
            // Rounds to one decimal: 1 of 3 gives round(333.33) = 333, shown as 33.3. With no
            // occupants, 0/0 is NaN, Math.round gives 0 and the field shows 0.0.
            d_percents.get(i).setText(Double.toString(Math.round(1000.0 * n / d_agents.size()) / 10.0));
        }
    }

    protected boolean accept()
    {
        double total = 0.0;
        try
        {
            for (double v : percents())
            {
                // A negative value makes the total NaN, so it fails the check below just as text
                // that won't parse does.
                total += (v < 0.0) ? Double.NaN : v;
            }
        }
        catch (NumberFormatException ex)
        {
            total = Double.NaN;
        }
        // The 0.01 tolerance lets rounded shares such as 33.3, 33.3 and 33.4 pass. NaN never
        // passes, because any comparison with it is false.
        if (Math.abs(total - 100.0) < 0.01)
        {
            return true;
        }
        JOptionPane.showMessageDialog(this, Intl.intl("The percentages must be numbers that add up to 100."),
                getTitle(), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    private double[] percents()
    {
        // Parses the fields in profile order. Blank or non-numeric text throws
        // NumberFormatException, which accept catches and save does not.
        return d_percents.stream().mapToDouble(f -> Double.parseDouble(f.getText().trim())).toArray();
    }

    /**
     * Gives the loaded occupants profiles in the entered proportions, rounded by largest
     * remainder. Occupants keep their profile while its share lasts; each one changed gets a
     * restore entry.
     */
    public void save()
    {
        // Expects values that have passed accept: none negative, and a sum of 100.
        double[] pct = percents();
        int n = d_agents.size();
        int[] left = new int[pct.length];
        double[] rest = new double[pct.length];
        int given = 0;
        for (int i = 0; i < pct.length; ++i)
        {
            // Whole occupants first: with 5 occupants at 50/50, each profile gets floor(2.5) = 2
            // and keeps a remainder of 0.5.
            left[i] = (int) Math.floor(pct[i] * n / 100.0);
            rest[i] = pct[i] * n / 100.0 - left[i];
            given += left[i];
        }
        // Hands out the occupants still unassigned, one at a time, to the largest remainder. With
        // 5 at 50/50, the one left over goes to the first profile, because on a tie the lower
        // index wins.
        for (; given < n && pct.length > 0; ++given)
        {
            int best = 0;
            for (int i = 1; i < pct.length; ++i)
            {
                best = (rest[i] > rest[best]) ? i : best;
            }
            ++left[best];
            // Marks the remainder as used, so no profile gains more than one extra occupant.
            rest[best] = -1.0;
        }

        List<EgressAgent> change = new ArrayList<EgressAgent>();
        for (EgressAgent a : d_agents)
        {
            // This is -1 when the occupant's profile is not in the list; such an occupant always
            // joins the change list.
            int i = d_profiles.indexOf(a.getProfile());
            // An occupant keeps its profile while that profile's count has room; once the count is
            // full, later occupants with that profile are queued for change.
            if (i >= 0 && left[i] > 0)
            {
                --left[i];
            }
            else
            {
                change.add(a);
            }
        }
        // The counts still left add up to the number of queued occupants, so this index moves
        // forward through the profiles that have room.
        int i = 0;
        for (EgressAgent a : change)
        {
            while (left[i] == 0)
            {
                ++i;
            }
            --left[i];
            // The restore entry is inserted before the profile is set, so it holds the old profile
            // that undo puts back.
            Undo.insertUndoEntry_restore(d_data, a);
            a.setProfile(d_profiles.get(i));
        }
    }
}
