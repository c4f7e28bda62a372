/*
 * Checks the 2D plot dialog using CSV files written from six fixed columns: time, a door's count,
 * its running total, an extra column, the door's width and its boundary. The first test checks
 * that the title follows the mode picked from the file name and that failed loads keep the last
 * good file. The second checks the door transforms against numbers worked by hand.
 */
package merlin.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import thunderheadeng.gui.Series;
import thunderheadeng.util.filters.EQBiquadFilter;

public class Plot2dDlgTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final List<String> HEADERS = Arrays.asList("t", "D1", "D1 (Total)", "D1 (Q)", "D1 width(m)", "D1 total boundary(m)");
    private static final List<double[]> DATA = Arrays.asList(new double[] { 0, 2, 4, 6 }, new double[] { 0, 4, 2, 6 },
            new double[] { 0, 4, 6, 12 }, new double[4], new double[] { 2.2, 2.2, 2.2, 2.2 }, new double[] { 0.2, 0.2, 0.2, 0.2 });

    private File csv(String name) throws IOException
    {
        File fil = tmp.newFile(name);
        // Header names are quoted and joined with commas.
        StringBuilder sb = new StringBuilder("\"" + String.join("\",\"", HEADERS) + "\"\n");
        for (int r = 0; r < 4; ++r)
        {
            for (double[] col : DATA)
            {
                // Row r takes the r-th value of every column, separated by ", ", and ends with a
                // newline after the last column.
                sb.append(col[r]).append(col == DATA.get(DATA.size() - 1) ? "\n" : ", ");
            }
        }
        Files.writeString(fil.toPath(), sb);
        return fil;
    }

    private static void click(Plot2dDlg dlg, String item)
    {
        // Clicks every item with this text in every menu.
        for (int m = 0; m < dlg.getJMenuBar().getMenuCount(); ++m)
        {
            JMenu menu = dlg.getJMenuBar().getMenu(m);
            for (Component c : menu.getMenuComponents())
            {
                if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText()))
                {
                    ((AbstractButton) c).doClick();
                }
            }
        }
    }

    @Test
    public void opensInTheModeTheFileNamesAndKeepsTheNameOfTheLastGoodFile() throws IOException
    {
        Plot2dDlg dlg = new Plot2dDlg();
        // A null file fails, and the title then shows the mode name alone.
        assertFalse(dlg.loadDataFile(null, Plot2dDlg.CountMode.INSTANCE));
        assertEquals("Occupant Counts", dlg.getTitle());

        File rooms = csv("run_rooms.csv");
        // A name ending in _rooms gives occupant counts; one ending in _doors switches the dialog
        // to flow rates.
        assertTrue(dlg.loadDataFile(rooms, Plot2dDlg.CountMode.INSTANCE));
        assertEquals("Occupant Counts: " + rooms.getPath(), dlg.getTitle());
        File doors = csv("run_doors.csv");
        assertTrue(dlg.loadDataFile(doors, Plot2dDlg.CountMode.INSTANCE));
        assertEquals("Flow Rates: " + doors.getPath(), dlg.getTitle());

        assertFalse(dlg.loadDataFile(new File(tmp.getRoot(), "missing.csv"), Plot2dDlg.CountMode.INSTANCE));
        File text = csv("text_rooms.csv");
        // Puts text in place of the time 2.0 at the start of the second data row.
        Files.writeString(text.toPath(), Files.readString(text.toPath()).replace("\n2.0,", "\nabc,"));
        assertFalse(dlg.loadDataFile(text, Plot2dDlg.CountMode.INSTANCE));
        // After the failed loads, changing the mode still names the last good file, the doors
        // file.
        click(dlg, "Cumulative Occupant Counts");
        assertEquals("Cumulative Occupant Counts: " + doors.getPath(), dlg.getTitle());
    }

    private static double[] y(List<Series> series)
    {
        assertEquals(1, series.size());
        assertEquals("D1", series.get(0).getName());
        return series.get(0).getY();
    }

    @Test
    public void doorTransformsGiveTheValuesWorkedByHand() throws IOException
    {
        Plot2dDlg dlg = new Plot2dDlg();
        // Accumulating turns the counts 0, 4, 2, 6 into running sums 0, 4, 6, 12.
        assertArrayEquals(new double[] { 0, 4, 6, 12 }, y(Plot2dDlg.AccumulateMode.INSTANCE.getTransformedData(HEADERS, DATA)), 1e-12);

        // low-pass, the filter at its start: samples 2 s apart are resampled every 1 s, and each
        // grid time takes the count of the interval it lies in over that interval's length
        EQBiquadFilter f = EQBiquadFilter.lfp(0.05, 1.0, 0.5, 0.0);
        // Rates per second: 4/2 = 2 over [0, 2), 2/2 = 1 over [2, 4) and 6/2 = 3 over [4, 6). Grid
        // times 1 to 5 take these rates, and a boundary time goes to the later interval.
        double[] rates = { 2, 1, 1, 3, 3 };
        double[] expected = new double[6];
        for (int i = 0; i < rates.length; ++i)
        {
            // Grid time 0 is left at 0, and only times 1 to 5 pass through the filter.
            expected[i + 1] = f.filter(rates[i]);
        }
        List<Series> lpf = dlg.getFlowRateMode().getTransformedData(HEADERS, DATA);
        // The grid runs from 0 to 5 in steps of 1 s.
        assertArrayEquals(new double[] { 0, 1, 2, 3, 4, 5 }, lpf.get(0).getX(), 1e-12);
        assertArrayEquals(expected, y(lpf), 1e-12);

        // a blank line between rows is skipped
        File doors = csv("run_doors.csv");
        Files.writeString(doors.toPath(), Files.readString(doors.toPath()).replace("\n2.0,", "\n\n2.0,"));
        assertTrue(dlg.loadDataFile(doors, Plot2dDlg.CountMode.INSTANCE));
        // Show Raw Data leaves each interval's rate at its end sample: 4/2 = 2, 2/2 = 1 and 6/2 =
        // 3.
        click(dlg, "Show Raw Data");
        assertArrayEquals(new double[] { 0, 2, 1, 3 }, y(dlg.getFlowRateMode().getTransformedData(HEADERS, DATA)), 1e-12);
        // door width 2.2 m less 0.2 m of boundary
        assertArrayEquals(new double[] { 0, 1, 0.5, 1.5 }, y(dlg.getSpecificFlowMode().getTransformedData(HEADERS, DATA)), 1e-12);
    }
}
