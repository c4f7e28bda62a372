/*
 * Shows occupant time-history data from a CSV file as line plots in a window that pairs a
 * check-box list of series with a graph. loadDataFile reads the file into column arrays, with
 * column 0 as time, and picks a mode from the file name. loadData then passes the raw columns
 * through that IMode to build Series objects that fill the list, and checking or unchecking a row
 * reaches update(), which adds or removes that Series on the graph. The raw data, the transformed
 * series, the filter setting and the last mode are fields shared by every action. setMode must run
 * before any transform because it records d_lastMode, and a filter change recomputes the shown
 * series in place through refreshData. Hovering over the graph shows the nearest point's
 * coordinates as an annotation.
 */
package merlin.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import merlin.Intl;

import org.jscience.physics.units.SI;

import thunderheadeng.gui.BooleanAction;
import thunderheadeng.gui.CkBoxListPanel;
import thunderheadeng.gui.Graph;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.MenuBuilder;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.Series;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiFrame;
import thunderheadeng.gui.guiInputDlg;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.CSVLineParser;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.ImageTransferrable;
import thunderheadeng.util.filters.EQBiquadFilter;
import thunderheadeng.util.theUtil;

/**
 * The frame holds both the Swing widgets and the data state; the non-static inner actions and
 * modes read and write its fields directly, so FlowRateMode and SpecificFlowMode use whatever
 * filter is set at the moment they transform.
 */
public class Plot2dDlg
    extends guiFrame
    implements Observer
{
    private class AutoRangeAction
        extends BooleanAction
    {
        public AutoRangeAction() {
            super(Intl.intl("Auto Range"), true);
        }

        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            // The field is set from the action's selection as read after the base class handles
            // the event; showSeries and hideSeries check it before refitting the axes.
            d_autoRange = isSelected();
            // Turning auto range on refits both axes to the checked series at once; turning it off
            // leaves the current ranges as they are.
            if (d_autoRange) {
                updateAutoRange(true);
                d_graph.repaint();
            }
        }
    }

    private class SelectAll
        extends AbstractAction
    {
        public SelectAll() {
            super(Intl.intl("Select All"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        }
        
        public void actionPerformed(ActionEvent e) {
            d_list.setSelectedAll(false);
            d_list.setSelectedAll(true);
            d_list.repaint();
        }
    }

    private class ClearSelection
        extends AbstractAction
    {
        public ClearSelection() {
            super(Intl.intl("Clear Selection"));
            // Ctrl+Shift+A clears the rows that Ctrl+A (SelectAll) checks.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        }
        
        public void actionPerformed(ActionEvent e) {
            d_list.setSelectedAll(false);
            d_list.repaint();
        }
    }

    private class CopyGraphImage
        extends AbstractAction
    {
        public CopyGraphImage() {
            super(Intl.intl("Copy Graph Image"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            // The image is twice the graph's size in each direction and the Graphics2D is scaled
            // to match, so a 400 by 300 graph paints its normal layout into an 800 by 600 ARGB
            // image.
            int scale = 2;
            BufferedImage image = new BufferedImage(d_graph.getWidth() * scale, d_graph.getHeight() * scale, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = (Graphics2D) image.getGraphics();
            g.scale(scale, scale);
            d_graph.paint(g);
            // A null owner means this frame is not told when another program replaces the
            // clipboard contents.
            clipboard.setContents(new ImageTransferrable(image), null);
        }
    }

    private class ShowLegendAction
        extends BooleanAction
    {
        public ShowLegendAction() {
            // The initial state comes from d_autoRange, which the constructor sets to true before
            // createMenus builds this action, so the item starts checked, in step with
            // setLegendVisible(true).
            super(Intl.intl("Show Legend"), d_autoRange);
        }
        
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            d_graph.setLegendVisible(isSelected());
            d_graph.repaint();
        }
    }

    private static double sum(Collection<Double> values) {
        double total = 0;
        for (Double d : values) {
            total += d;
        }
        return total;
    }

    /**
     * A mode turns raw columns into plot series and supplies the window and axis titles.
     * getTransformedData receives headers and column arrays in the same order, with column 0
     * holding the times that become the x values. supportsAveraging decides in setMode whether the
     * flow-rate filter items are enabled.
     */
    public static interface IMode {
        String getModeName();
        String getGraphTitle();
        String getAxisTitleY();
        List<Series> getTransformedData(List<String> headers, List<double[]> data);
        boolean supportsAveraging();
    }

    /**
     * Marker type for filter settings; setFilterType compares instances with equals, so choosing
     * an identical setting again does not recompute the series.
     */
    private static interface IFilterType {
    }

    /**
     * Plots the raw columns unchanged, one series per non-time column; the one shared instance
     * holds no state.
     */
    public static class CountMode
        implements IMode
    {
        public static final IMode INSTANCE = new CountMode();

        private CountMode() {
            
        }

        public String getModeName() {
            return Intl.intl("Occupant Counts");
        }

        public String getGraphTitle() {
            return Intl.intl("Number of Occupants in Selected Rooms");
        }

        public String getAxisTitleY() {
            return Intl.intl("Number of Occupants");
        }

        public List<Series> getTransformedData(List<String> headers, List<double[]> data) {
            return toSeries(headers, data);
        }

        @Override
        public boolean supportsAveraging() {
            return false;
        }
    }

    /**
     * Converts per-interval occupant counts into rates in persons per second after dropping the
     * total, queue and width columns. It is an inner class because the conversion depends on the
     * dialog's current d_filter: plain division, low-pass filtering of a resampled signal, or a
     * moving time average.
     */
    public class FlowRateMode
        implements IMode
    {
        private FlowRateMode() {
        }

        @Override
        public String getModeName() {
            return Intl.intl("Flow Rates");
        }

        @Override
        public String getGraphTitle() {
            return Intl.intl("Flow Rates for Selected Doors");
        }

        @Override
        public String getAxisTitleY() {
            return Intl.intl("Flow Rate (pers/s)");
        }

        @Override
        public List<Series> getTransformedData(List<String> headers, List<double[]> data) {
            // Needs a time column plus at least one other, and exactly one data array per header;
            // otherwise nothing is plotted.
            if (headers.size() < 2 || data.size() != headers.size()) {
                return Collections.emptyList();
            }
            
            // drop the total, queue, width and boundary columns
            List<String> newHeaders = new ArrayList<String>(headers.size());
            // Deleted indices are kept so the loops below skip the same columns in data;
            // newHeaders and the surviving arrays then match one to one for toSeries.
            BitSet deletedCols = new BitSet();
            for (int i = 0; i < headers.size(); ++i) {
                String s = headers.get(i);
                if (s.endsWith("(Total)") || s.endsWith("(Q)") || s.endsWith("width(m)") || s.endsWith("total boundary(m)"))
                {
                    deletedCols.set(i);
                } else {
                    newHeaders.add(s);
                }
            }
            
            // if no useful columns, give up
            int numDeleted = deletedCols.cardinality();
            // Ends the transform when at most the time column would remain: five headers with four
            // matching suffixes give nothing to plot.
            if (numDeleted >= headers.size() - 1) {
                return Collections.emptyList();
            }

            double[] xData = data.get(0);

            // compute the sampling frequency
            double deltaT = 0;
            for (int i = 1; i < xData.length; ++i) {
                deltaT += xData[i] - xData[i - 1];
            }
            deltaT = deltaT / (xData.length - 1);
            // deltaT becomes half the mean sample spacing. For times 0, 2, 4 the spacings sum to 4
            // and the mean is 2 s, so freq = 2 / 2 = 1 Hz and deltaT = 1 s. freq is also the
            // sample rate handed to the low-pass filter.
            double freq = SAMPLE_FREQ_FACTOR / deltaT;
            deltaT = 1.0 / freq;
            
            List<double[]> newData = new ArrayList<double[]>(data.size() - numDeleted);
            // Each branch adds the x array first and then one array per kept column, in header
            // order.
            if (d_filter instanceof Unfiltered) {
                
                // if unfiltered, x-axis is the same - just copy it
                newData.add(xData);

                // compute flowrate
                for (int iSeries = 1; iSeries < data.size(); ++iSeries) {
                    if (deletedCols.get(iSeries)) {
                        continue;
                    }

                    double[] src = data.get(iSeries);
                    // Each value is the count in the interval ending at that sample divided by
                    // that interval's length, so 6 occupants over 2 s give 3 pers/s. The first
                    // sample has no preceding interval and is set to 0. The raw time array is
                    // reused as x rather than copied.
                    double[] dst = new double[src.length];
                    
                    dst[0] = 0.0;
                    for (int i = 1; i < src.length; ++i) {
                        double deltaTSeries = xData[i] - xData[i - 1];
                        dst[i] = src[i] / deltaTSeries;
                    }

                    newData.add(dst);
                }
            }
            else if (d_filter instanceof LPF) {
                // resample the data onto a regular time series
                // so that we can use the filter effectively

                if (xData.length < 2) {
                    return Collections.emptyList();
                }

                // get the cutoff frequency
                double f0 = ((LPF) d_filter).f0;

                // create the new x axis
                double minX = xData[0];
                double maxX = xData[xData.length - 1];
                // Grid points run from the first time in steps of deltaT: times 0 to 4 with deltaT
                // 1 s give floor(4) = 4 points at 0, 1, 2 and 3. A span shorter than one step
                // gives zero points and nothing to plot.
                int numPts = (int) Math.floor((maxX - minX) / deltaT);
                if (numPts == 0) {
                    return Collections.emptyList();
                }
                
                double[] newX = new double[numPts];
                for (int i = 0; i < numPts; ++i) {
                    newX[i] = minX + i * deltaT;
                }
                newData.add(newX);
                
                // compute flowrate
                for (int iSeries = 1; iSeries < data.size(); ++iSeries) {
                    if (deletedCols.get(iSeries)) {
                        continue;
                    }

                    double[] y = data.get(iSeries);
                    
                    double[] newY = new double[newX.length];

                    // create a new filter object for each series
                    EQBiquadFilter filter = EQBiquadFilter.lfp(f0, freq, Q, 0.0);

                    // fill the data
                    int iSrc = 1;
                    // Grid point 0 has no preceding interval, so it is set to 0 and never fed to
                    // the filter.
                    newY[0] = 0;
                    int iPos = 1;
                    // iPos advances only when a value is written. An iteration that moves iSrc
                    // forward ends with continue, so several source samples can be passed before
                    // the next grid point is filled. With times 0, 2, 4 and grid 0, 1, 2, 3, grid
                    // time 1 uses the rate of interval 0 to 2, while grid time 2 moves iSrc to 2,
                    // and times 2 and 3 both use the rate of interval 2 to 4.
                    while (iPos < newX.length) {
                        double t = newX[iPos];
                        double t0 = xData[iSrc];
                        // advance to the source interval that contains t
                        if (iSrc < y.length - 1 && theUtil.ge(t, t0, 1e-9)) {
                            ++iSrc;
                            continue;
                        }
                        double yi = y[iSrc] / (xData[iSrc] - xData[iSrc - 1]);
                        newY[iPos++] = filter.filter(yi);
                    }
                    
                    newData.add(newY);
                }
            }
            else if (d_filter instanceof MovingAvg) {
                // The period is in seconds, as converted by MovingAvgAction.
                double avgPeriod = ((MovingAvg) d_filter).period;

                // x-axis is the same - just copy it
                newData.add(xData);

                // compute flowrate
                for (int iSeries = 1; iSeries < data.size(); ++iSeries) {
                    if (deletedCols.get(iSeries)) {
                        continue;
                    }

                    double[] src = data.get(iSeries);
                    double[] dst = new double[src.length];

                    // Each point averages the rate over the avgPeriod seconds ending at its time,
                    // weighting each interval by the part of the period it covers. With times 0,
                    // 4, 8, 12, counts 8, 4, 12 in the three intervals and a 10 s period, the
                    // point at 12 s takes 3 pers/s for 4 s (1.2), 1 pers/s for 4 s (0.4) and 2
                    // pers/s for the remaining 2 s (0.4), giving 2.0.
                    for (int iPos = 0; iPos < src.length; ++iPos) {
                        double avgRate = 0.0;
                        double totalTimeUsed = 0.0;
                        // Every contribution is divided by the full period, even near the start
                        // where less history exists: in the same example the point at 4 s gives 2
                        // × 4 / 10 = 0.8, not 2. Index 0 has no interval behind it and stays 0.
                        for (int i = iPos; i > 0; --i) {
                            // time from x[i-1]  to x[i]
                            double dt = xData[i] - xData[i-1];

                            // total flow in time [x[i-1], x[i]]
                            double totalFlow = src[i];

                            // totalFlow spread over dt
                            double flowRate = (dt > 0) ? (totalFlow / dt) : 0.0;

                            // time used in this segment
                            double dtUsed = Math.min(dt, avgPeriod - totalTimeUsed);

                            // contribution to overall average
                            avgRate += flowRate * dtUsed / avgPeriod;

                            // update total time used so far
                            totalTimeUsed += dtUsed;

                            // if we've used up the whole period, we're done
                            if (theUtil.ge(totalTimeUsed, avgPeriod, 1e-9)) {
                                break;
                            }
                        }
                        dst[iPos] = avgRate;
                    }

                    newData.add(dst);
                }

            }
            else {
                // A filter type not handled above yields no series.
                return Collections.emptyList();
            }
        
            return toSeries(newHeaders, newData);
        }

        @Override
        public boolean supportsAveraging() {
            return true;
        }
        
        
    }

    /**
     * Turns per-interval counts into running totals for each door after dropping the same total,
     * queue and width columns as the flow modes.
     */
    public static class AccumulateMode
        implements IMode
    {
        public static final IMode INSTANCE = new AccumulateMode();

        private AccumulateMode() {
        }

        @Override
        public String getModeName() {
            return Intl.intl("Cumulative Occupant Counts");
        }

        @Override
        public String getGraphTitle() {
            return Intl.intl("Total Number of Occupants to Use Selected Doors");
        }

        @Override
        public String getAxisTitleY() {
            return Intl.intl("Cumulative Number of Occupants");
        }

        @Override
        public List<Series> getTransformedData(List<String> headers, List<double[]> data) {
            List<String> newHeaders = new ArrayList<String>(headers);
            List<double[]> newData = new ArrayList<double[]>(data);

            // first, get rid of unused columns
            List<Integer> colsToRemove = new ArrayList<Integer>();
            for (int i = 0; i < newHeaders.size(); ++i) {
                String s = newHeaders.get(i);
                if ( s.endsWith("(Total)")
                  || s.endsWith("(Q)")
                  || s.endsWith("width(m)") 
                  || s.endsWith("total boundary(m)")) 
                {
                    colsToRemove.add(i);
                }
            }
            
            // Removal goes from the highest index down, so the indices still to be removed keep
            // pointing at the right entries.
            for (int i = colsToRemove.size() - 1; i >= 0; --i) {
                final int iCol = colsToRemove.get(i);
                newHeaders.remove(iCol);
                newData.remove(iCol);
            }

            // our modifications are in place, so copy data so that
            // we don't modify the original data
            for (int i = 0; i < newData.size(); ++i) {
                final double[] v = newData.get(i);
                // new ArrayList copies only the references, so without this copy the in-place sum
                // below would alter d_rawData and every later transform would start from totals.
                newData.set(i, Arrays.copyOf(v, v.length));
            }

            // If there are no series left, give up
            if (newData.size() < 2) {
                // Fewer than two columns means only time, or nothing, is left to plot.
                return Collections.<Series>emptyList();
            }
            
            // for each series, compute cumulative sum
            for (final double[] v : newData.subList(1, newData.size())) {
                for (int i = 1; i < v.length; ++i) {
                    v[i] += v[i - 1];
                }
            }

            return toSeries(newHeaders, newData);
        }

        @Override
        public boolean supportsAveraging() {
            return false;
        }
    }

    /**
     * Divides each flow-rate series by the effective door width, which is the width column minus
     * the boundary column, both read from the first data row.
     */
    public class SpecificFlowMode
        extends FlowRateMode
    {
        private SpecificFlowMode() {
            super();
        }

        public String getModeName() {
            return Intl.intl("Specific Flow");
        }

        @Override
        public String getGraphTitle() {
            return Intl.intl("Specific Flow for Selected Doors");
        }

        @Override
        public String getAxisTitleY() {
            return Intl.intl("Specific Flow (pers/s-m)");
        }

        @Override
        public List<Series> getTransformedData(List<String> headers, List<double[]> data) {
            // The parent has already dropped the width and boundary columns, so they are read
            // again below from the untransformed headers and data.
            List<Series> plotData = super.getTransformedData(headers, data);
            if (plotData.isEmpty()) {
                return plotData;
            }

            // VERY IMPORTANT: the data fields and plotData list MUST
            // match, such that whenever we pop out a field, it goes
            // with the same element in plotData

            List<Double> doorWidths = new ArrayList<Double>();
            List<Double> boundaryWidths = new ArrayList<Double>();

            // for each door, get the width and boundary width
            for (int i = 0; i < headers.size(); ++i) {
                String s = headers.get(i);

                if (s.endsWith("width(m)")) {
                    doorWidths.add(data.get(i)[0]);
                }

                if (s.endsWith("total boundary(m)")) {
                    boundaryWidths.add(data.get(i)[0]);
                }
            }

            // The assert is checked only when the JVM runs with assertions enabled.
            assert(doorWidths.size() == boundaryWidths.size());
            int iItem = -1;

            // iItem moves to the next door for each series whose name lacks a direction tag. A
            // series ending in [+X], [-Y] or another tag keeps the index of the untagged series
            // before it, so direction series share their door's width: names A, A[+X], B get
            // indices 0, 0, 1.
            for (int i = 0; i < plotData.size(); ++i) {
                Series series = plotData.get(i);

                // discover "iItem"
                String s = series.getName();
                if ( s.endsWith("[+Y]") || s.endsWith("[-Y]")
                        || s.endsWith("[+X]") || s.endsWith("[-X]")
                        || s.endsWith("[+Z]") || s.endsWith("[-Z]"))
                {
                } else {
                    ++iItem;
                }

                // A 1.5 m door with 0.3 m of boundary has an effective width of 1.2 m, turning 2.4
                // pers/s into 2.0 pers/s-m.
                double effectiveWidth = doorWidths.get(iItem) - boundaryWidths.get(iItem);
                double[] old = series.getY();
                double[] specificFlow = new double[series.getY().length];
                // The values are copied into a new array before division and then passed to
                // setData, so the Y array taken from the series is not changed.
                System.arraycopy(old, 0, specificFlow, 0, old.length);
                for (int j = 0; j < specificFlow.length; ++j) {
                    specificFlow[j] = specificFlow[j] / effectiveWidth;
                }
                series.setData(series.getX(), specificFlow);
            }

            return plotData;
        }



    }

    /**
     * Shows the coordinates of the plotted point nearest the pointer as a graph annotation,
     * replacing the previous one on each move and removing it when the pointer leaves the graph.
     */
    private static class MouseHandler
            extends MouseAdapter
    {
        private Graph d_graph;
        private Graph.Annotation d_annotation;
        private NumberFormat d_format;

        /**
         * Registers itself as both mouse and motion listener, so the constructor call alone wires
         * it up and the object need not be stored.
         */
        public MouseHandler(Graph graph) {
            graph.addMouseListener(this);
            graph.addMouseMotionListener(this);
            d_graph = graph;
            d_annotation = null;
            // The pattern prints at most two decimals and drops trailing zeros: 3.14159 shows as
            // 3.14 and 2.0 as 2.
            d_format = new DecimalFormat("######0.##");
        }

        public void mouseExited(MouseEvent e) {
            if (d_annotation != null && d_graph.removeAnnotation(d_annotation)) {
                d_graph.repaint();
            }
        }

        public void mouseMoved(MouseEvent e) {
            boolean update = false;

            // update records whether the graph changed, so a repaint happens only when an
            // annotation was removed or added.
            if (d_annotation != null) {
                update = d_graph.removeAnnotation(d_annotation);
            }

            Graph.PickPointVal pp = new Graph.PickPointVal();
            // 50 is the tolerance passed to pickPoint; pp receives the picked series and a point
            // index that indexes both its X and Y arrays.
            if (d_graph.pickPoint(e.getX(), e.getY(), 50, pp)) {
                Series s = pp.series;
                double xVal = s.getX()[pp.i];
                double yVal = s.getY()[pp.i];

                // The label is anchored at the point's data coordinates and drawn in the series
                // colour.
                d_annotation = new Graph.Annotation("(" + d_format.format(xVal) + "," + d_format.format(yVal) + ")", new Point2D.Double(xVal, yVal), s.getColor());

                update |= d_graph.addAnnotation(d_annotation);
            }

            if (update) {
                d_graph.repaint();
            }
        }
    }

    private class OpenAction
            extends AbstractAction
    {
        public OpenAction() {
            super(Intl.intl("Open..."));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        }

        public void actionPerformed(ActionEvent ev) {
            guiFileChooser fChooser = new guiFileChooser("csv","Comma Separated Values");
            // The chooser starts in the folder of the file now shown, if there is one.
            if (d_dataFile != null) {
                fChooser.setCurrentDirectory(new File(d_dataFile).getParentFile());
            }
            if (fChooser.showOpenDialog(Plot2dDlg.this) == JFileChooser.APPROVE_OPTION) {
                final File selectedFile = fChooser.getSelectedFile();
                // CountMode is only a fallback: on success loadDataFile picks the mode from the
                // file name, and on failure it resets the view to this mode.
                loadDataFile(selectedFile, CountMode.INSTANCE);
            }
        }
    }

    private class CloseAction
            extends AbstractAction
    {
        public CloseAction() {
            super(Intl.intl("Close"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        }

        public void actionPerformed(ActionEvent ev) {
            setVisible(false);
            Plot2dDlg.this.close();
        }
    }

    private class ModeSelectorAction
            extends AbstractAction
    {
        private IMode d_mode;

        public ModeSelectorAction(String name, IMode mode) {
            super(name);
            d_mode = mode;
        }

        public void actionPerformed(ActionEvent e) {
            // Switching modes re-transforms the raw data already in memory; the file is not read
            // again.
            loadData(d_mode);
        }
    }

    private class NoFilterAction
        extends BooleanAction
    {
        public NoFilterAction(String name) {
            super(name, false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            // Choosing Show Raw Data while it is already in effect changes nothing, because all
            // Unfiltered instances are equal.
            setFilterType(new Unfiltered());
        }
    }

    private class LPFAction
        extends BooleanAction
    {
        // in Hz
        private double d_f0;

        public LPFAction(String name) {
            super(name, false);
            // 0.05 Hz matches the LPF the constructor installs, so the first prompt's default is
            // the cutoff already in use.
            d_f0 = 5.0E-2;
            putValue(SHORT_DESCRIPTION, "<html>" + Intl.intl("Filters the flowrate using a biquad low-pass filter.") + "</html>");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            final String title = Intl.intl("Enter Cutoff Frequency");
            final String prompt = "<html>" + Intl.intl("Enter the cutoff frequency<br>(lower values produce smoother graphs):") + "</html>";
            final DoubleVR vr = DoubleVR.above(0.0, false);
            final Double result = guiInputDlg.getDouble(Plot2dDlg.this, title, prompt, vr, d_f0);
            // A null result leaves d_filter as it was; the menu check mark is then set back to the
            // active filter on a later turn of the event queue.
            if (result == null) {
                EventQueue.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        updateFilterFromData();
                    }
                });
            } else {
                // The entered value becomes the new cutoff and also the default for the next
                // prompt.
                d_f0 = result.doubleValue();
                setFilterType(new LPF(d_f0));
            }
        }


    }

    private class MovingAvgAction
        extends BooleanAction
    {
        // in seconds
        private UnitDouble d_avgPeriod;

        public MovingAvgAction(String name) {
            super(name, false);
            // 10 s is the default; the value keeps its unit and is converted to seconds when
            // handed to MovingAvg.
            d_avgPeriod = new UnitDouble(10.0, SI.SECOND);
            putValue(SHORT_DESCRIPTION, "<html>" + Intl.intl("Filters the flowrate using a sliding time average.") + "</html>");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            final String title = Intl.intl("Enter Averaging Period");
            final String prompt = Intl.intl("Enter the averaging period:");
            final UnitDoubleVR vr = UnitDoubleVR.above(0.0, SI.SECOND, false);
            final UnitDouble result = guiInputDlg.getUnitDouble(Plot2dDlg.this, title, prompt, vr, d_avgPeriod);
            if (result == null) {
                EventQueue.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        updateFilterFromData();
                    }
                });
            } else {
                d_avgPeriod = result;
                setFilterType(new MovingAvg(d_avgPeriod.getValue(SI.SECOND)));
            }
        }


    }

    private static class Unfiltered
        implements IFilterType
    {
        public Unfiltered() {}

        @Override
        public boolean equals(Object obj) {
            // Any two Unfiltered objects are equal, so setFilterType ignores a switch from raw
            // data to raw data.
            return obj == this || (obj instanceof Unfiltered);
        }



    }

    private static class MovingAvg
        implements IFilterType
    {
        public final double period;

        public MovingAvg(double p) {
            period = p;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality needs an exactly equal period; any other period, however close, triggers a
            // recompute.
            return obj == this || (obj instanceof MovingAvg && ((MovingAvg) obj).period == period);
        }



    }

    private static class LPF
        implements IFilterType
    {
        // in Hz
        public final double f0;

        public LPF(double f0) {
            this.f0 = f0;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality needs an exactly equal cutoff, so entering the same value again does not
            // recompute the series.
            return obj == this || (obj instanceof LPF && ((LPF) obj).f0 == f0);
        }



    }

    /* main UI */
    private Graph d_graph;
    /**
     * Row i of this list stands for d_transformedData.get(i); update() and the show/hide methods
     * rely on that.
     */
    private CkBoxListPanel d_list;
    /* whether the graph ranges follow the data when the data or selection changes */
    private boolean d_autoRange;
    /* the data file displayed */
    private String d_dataFile;
    /* the raw data */
    private List<String> d_rawHeaders;
    /**
     * Column arrays of the loaded file, column 0 being time, each with one entry per non-blank
     * data row. d_rawHeaders stays null until a file loads, and loadData and refreshData check for
     * that.
     */
    private List<double[]> d_rawData;
    /* transformed data (for display) */
    private List<Series> d_transformedData;
    /* type of filter to use (if flowrate is used) */
    private IFilterType d_filter;
    /* radio buttons for modes */
    private JRadioButtonMenuItem d_rbmiUsage;
    private JRadioButtonMenuItem d_rbmiCumulative;
    private JRadioButtonMenuItem d_rbmiFlowRate;
    private JRadioButtonMenuItem d_rbmiSpFlow;
    /* raw data filter or no filter */
    private BooleanAction d_unfiltered;
    private BooleanAction d_lpFilter;
    private BooleanAction d_movingAvgFilter;

    private int d_smoothSteps;
    /* the last mode we were in (for refreshing) */
    private IMode d_lastMode;
    /* used to define the number of data points for the sampling frequency of the data */
    private static final double SAMPLE_FREQ_FACTOR = 2;

    /* q of the biquad low-pass filter */
    private static final double Q = 0.5;


    /**
     * Eight colours; toSeries cycles through them and moves to the next line style after every
     * eight series.
     */
    private static final Color[] SERIES_COLORS = {
        new Color(  0, 176,80),
        new Color(112, 48,160),
        new Color(192,  0,  0),
        new Color(255,192,  0),
        new Color(  1,176,240),
        new Color(146,208, 80),
        new Color(  0,112,192),
        new Color(  0, 32, 96),
    };

    /**
     * Style codes passed to Series; five styles with eight colours give 40 distinct looks before
     * they repeat.
     */
    private static final int[] SERIES_LINESTYLES = {
            0,
            1,
            2,
            3,
            4,
    };

    /**
     * Order matters here: d_autoRange must be set before createMenus builds ShowLegendAction, and
     * the three filter actions must exist before createMenus places them in the View menu.
     */
    public Plot2dDlg() {
        super(Intl.intl("Time History Data"));

        d_list = new CkBoxListPanel();
        d_list.addObserver(this);

        // contains the graphing component
        d_graph = new Graph();
        d_graph.setLegendVisible(true);

        d_autoRange = true;
        // A 0.05 Hz low-pass filter is the initial flow-rate filter.
        d_filter = new LPF(5.0E-2);
        d_smoothSteps = 5;

        d_lastMode = null;

        new MouseHandler(d_graph);

        // start with empty data until a file is loaded
        d_rawData = Collections.emptyList();
        // d_rawHeaders is left null, which loadData and refreshData treat as no data loaded.
        d_transformedData = Collections.emptyList();
        d_dataFile = null;

        {
            Container cp = getContentPane();
            cp.setLayout(new GridBagLayout());

            JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
            splitter.setLeftComponent(d_list);
            splitter.setRightComponent(d_graph);

            GridBagUtil.add(cp, splitter,
                    0, 0, 1, 1,
                    0, 0, 0, 0, GridBagConstraints.BOTH, 1.0, 1.0);

        }

        d_unfiltered = new NoFilterAction(Intl.intl("Show Raw Data"));
        d_lpFilter = new LPFAction(Intl.intl("Use Low-pass Filter..."));
        d_movingAvgFilter = new MovingAvgAction(Intl.intl("Use Moving-average Filter..."));
        setJMenuBar(createMenus());

        // Checks count mode in the Mode menu; setSelected does not fire the item's action, so no
        // data is loaded here.
        d_rbmiUsage.setSelected(true);
    }

    /**
     * Each call builds a new instance bound to this dialog, so the mode reads this dialog's
     * filter.
     */
    public IMode getFlowRateMode() {
        return new FlowRateMode();
    }

    public IMode getSpecificFlowMode() {
        return new SpecificFlowMode();
    }



    private JMenuBar createMenus() {
        JMenu fileMenu = new JMenu(Intl.intl("File"));
        fileMenu.add(new OpenAction());
        fileMenu.addSeparator();
        fileMenu.add(new CloseAction());

        JMenu editMenu = new JMenu(Intl.intl("Edit"));
        editMenu.add(new SelectAll());
        editMenu.add(new ClearSelection());
        editMenu.addSeparator();
        editMenu.add(new CopyGraphImage());

        JMenu viewMenu;
        {
            MenuBuilder mb = new MenuBuilder();
            mb.add(new AutoRangeAction());
            mb.add(new ShowLegendAction());

            // add filters
            mb.addSeparator();
            mb.add("<html><b>" + Intl.intl("Flowrate") + "</b></html>");
            // The three filter actions form one exclusive group; choosing one ends in
            // setFilterType, or a restored check mark if its prompt is cancelled.
            mb.addMutuallyExclusive(new SelectableAction[] {d_unfiltered, d_lpFilter, d_movingAvgFilter});

            viewMenu = mb.buildMenu(Intl.intl("View"));
        }

        // the mode menu items are kept as fields so that they can be
        // enabled and selected when a data file is loaded
        IMode countMode = CountMode.INSTANCE;
        IMode accumulateMode = AccumulateMode.INSTANCE;
        IMode flowRateMode = getFlowRateMode();
        IMode specificFlowMode = getSpecificFlowMode();

        d_rbmiUsage = new JRadioButtonMenuItem(new ModeSelectorAction(countMode.getModeName(), countMode));
        d_rbmiCumulative = new JRadioButtonMenuItem(new ModeSelectorAction(accumulateMode.getModeName(), accumulateMode));
        d_rbmiFlowRate = new JRadioButtonMenuItem(new ModeSelectorAction(flowRateMode.getModeName(), flowRateMode));
        d_rbmiSpFlow = new JRadioButtonMenuItem(new ModeSelectorAction(specificFlowMode.getModeName(), specificFlowMode));
        // The four mode items share one button group, so only one of them is checked at a time.
        new guiButtonGroup(new AbstractButton[] {d_rbmiUsage, d_rbmiCumulative, d_rbmiFlowRate, d_rbmiSpFlow});

        JMenu modeMenu = new JMenu(Intl.intl("Mode"));
        modeMenu.add(d_rbmiUsage);
        modeMenu.add(d_rbmiCumulative);
        modeMenu.add(d_rbmiFlowRate);
        modeMenu.add(d_rbmiSpFlow);

        JMenuBar mainMenuBar = new JMenuBar();
        mainMenuBar.add(fileMenu);
        mainMenuBar.add(editMenu);
        mainMenuBar.add(viewMenu);
        mainMenuBar.add(modeMenu);

        return mainMenuBar;
    }
    
    private void repaintGraph() {
        // schedule to paint graph on UI thread
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                d_graph.repaint();
            }
            });

    }

    /**
     * Resets the graph, titles and list for a mode and records it in d_lastMode; loadData relies
     * on that field being set before it transforms the data.
     */
    public void setMode(IMode mode) {
        // if the modes support averages, allow the averages filters to be
        // used.  otherwise, disable them
        boolean enableFilterOptions = mode.supportsAveraging();

        d_unfiltered.setEnabled(enableFilterOptions);
        d_lpFilter.setEnabled(enableFilterOptions);
        d_movingAvgFilter.setEnabled(enableFilterOptions);

        // Modes without averaging check Show Raw Data in the menu; setMode itself does not assign
        // d_filter, so the previous filter setting remains in d_filter.
        if (!enableFilterOptions) {
            d_unfiltered.setSelected(true);
        }
        else {
            // For averaging modes the menu check mark is set from d_filter.
            updateFilterFromData();
        }
        
        d_graph.reset();
        // Ranges are fixed at 0 to 1 until updateAutoRange fits them to the data in loadData.
        d_graph.setAutoRangeX(false);
        d_graph.setAutoRangeY(false);
        d_graph.setRangeX(0.0, 1.0);
        d_graph.setRangeY(0.0, 1.0);

        // With no file loaded yet, the title shows the mode alone.
        setTitle((d_dataFile == null) ? mode.getModeName() : String.format("%s: %s", mode.getModeName(), d_dataFile));

        d_graph.setTitle(mode.getGraphTitle());
        d_graph.setXTitle(Intl.intl("Time in Seconds"));
        d_graph.setYTitle(mode.getAxisTitleY());

        // The list is emptied here and refilled by loadData through updateListBox; if no data is
        // loaded it stays empty.
        d_list.setItems(new Object[0]);
        repaintGraph();

        // Recorded last; the transforms in loadData and refreshData go through this field.
        d_lastMode = mode;
    }
    
    public void setFilterType(IFilterType ft) {
        // Recomputes only when the new setting differs by equals, so entering the same 0.05 Hz
        // cutoff twice causes no refresh.
        if (!d_filter.equals(ft)) {
            d_filter = ft;
            refreshData();
        }
    }

    /**
     * sets filter selection in ui without calling setFilterType()
     */
    private void updateFilterFromData() {
        if (d_filter instanceof Unfiltered) {
            d_unfiltered.setSelected(true);
        }
        else if (d_filter instanceof LPF) {
            d_lpFilter.setSelected(true);
        }
        else {
            d_movingAvgFilter.setSelected(true);
        }
    }

    public void setDataFile(String dataFile) {
        // Only stores the path; loadCsvData reads from it.
        d_dataFile = dataFile;
    }

    public void setAxisUnitY(String string) {
        d_graph.setYTitle(string);
    }

    public void setPlotTitle(String string) {
        d_graph.setTitle(string);
    }

    /**
     * Reads the file at d_dataFile in two passes. The first parses the header line and counts
     * non-blank data rows so each column array can be sized; the second parses values into those
     * arrays, storing row j of column i at newData.get(i)[j].
     */
    public void loadCsvData() throws IOException {
        String filename = d_dataFile;
        
        // get number of columns and rows
        List<String> headers;
        Scanner sc = new Scanner(new BufferedReader(new FileReader(filename)));
        int numRows = 0;
        try {
            // An empty file makes the first nextLine throw NoSuchElementException, a
            // RuntimeException that loadDataFile catches.
            headers = CSVLineParser.parse(sc.nextLine(), ", ", "\"");
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                if (!line.isEmpty()) {
                   ++numRows;
                }
            }
        } finally {
            sc.close();
        }
        
        List<double[]> newData = new ArrayList<double[]>();
        for (int i = 0; i < headers.size(); ++i) {
            double[] column = new double[numRows];
            // Cells start as NaN, so a slot the second pass does not reach stays NaN rather than
            // 0.
            Arrays.fill(column, Double.NaN);
            newData.add(column);
        }

        // get data
        sc = new Scanner(new BufferedReader(new FileReader(filename)));
        try {
            // Skips the header line.
            sc.nextLine();

            int j = 0;
            // j counts only non-blank rows, as the first pass did, and the j < numRows test keeps
            // writes inside the arrays sized by that pass.
            while (sc.hasNextLine() && j < numRows) {
                String line = sc.nextLine();
                // Blank lines were not counted in the first pass, so they are skipped here too.
                if (line.isEmpty()) {
                    continue;
                }
                // Data rows are split with the same delimiter and quote arguments as the header,
                // so cell i lines up with header i.
                List<String> cols = CSVLineParser.parse(line, ", ", "\"");

                for (int i = 0; i < headers.size(); ++i) {
                    // Cells beyond the header count are ignored; a non-numeric cell makes
                    // Double.parseDouble throw NumberFormatException, which leaves this method
                    // before the raw fields change.
                    String s = cols.get(i);
                    newData.get(i)[j] = Double.parseDouble(s);
                }

                ++j;
            }
        } finally {
            sc.close();
        }
        
        if (headers.isEmpty()) {
            throw new IOException(Intl.intl("Unable to read column headers."));
        }

        // The raw fields change only after the whole file has been read. An exception leaves the
        // previous data in place, and the caller puts the previous d_dataFile back.
        d_rawHeaders = headers;
        d_rawData = newData;
    }


    /**
     * Fits x to 0 through the first series' getMaxX plus 5, and y to 0 through the largest value
     * plus 1 truncated to an int. A peak of 3.4 gives a y range of 0 to 4 and a peak of 7.0 gives
     * 0 to 8. Values below zero never lower the bound because the search starts at 0.
     */
    public void updateAutoRange(boolean resetY) {
        if (d_transformedData == null || d_transformedData.isEmpty()) {
            return;
        }

        Series xSourceSeries = d_transformedData.get(0);
        double maxX = xSourceSeries.getMaxX();
        d_graph.setRangeX(0.0, maxX + 5);

        // the y range starts at zero and covers the largest value,
        // of the selected series only if resetY is set
        double maxY = 0.0;
        int iIndex = 0;
        for (Series series : d_transformedData) {
            // With resetY false the search covers every series; loadData passes false so the first
            // range spans all of them.
            if (!(d_list.isSelected(iIndex++)) && resetY) {
                continue;
            }
            double[] yVal = series.getY();
            for (double yV : yVal) {
                maxY = Math.max(maxY, yV);
            }
        }
        d_graph.setRangeY(0.0, (int) (maxY + 1.0));
    }

    public void updateListBox() {
        // Rows are filled in d_transformedData order, so a row index is also the series index used
        // by showSeries and hideSeries.
        String[] listItems = new String[d_transformedData.size()];
        for (int i = 0; i < d_transformedData.size(); ++i) {
            Series series = d_transformedData.get(i);
            listItems[i] = series.getName();
        }
        d_list.setItems(listItems);
    }

    public void selectItem(int index) {
        // Out-of-range indices, including any index when there are no series, are ignored.
        if (0 <= index && index < d_transformedData.size()) {
            d_list.setSelected(index, true);
        }
    }
    
    /**
     * Builds one Series per header after the first, all sharing column 0 as their x array; data
     * must hold at least as many arrays as headers.
     */
    public static List<Series> toSeries(List<String> headers, List<double[]> data) {
        List<Series> newSeries = new ArrayList<Series>();
        final double[] xAxis = data.get(0);
        
        // build series from data
        for (int i = 1; i < headers.size(); ++i) {
            // Column 10 has series index 9, so it gets colour 9 % 8 = 1 and style (9 / 8) % 5 = 1.
            final int iColor = (i - 1) % Plot2dDlg.SERIES_COLORS.length;
            final int iStyle = ((i - 1) / Plot2dDlg.SERIES_COLORS.length) % Plot2dDlg.SERIES_LINESTYLES.length;

            // add data to series
            Series series = new Series( xAxis, data.get(i),
                                        headers.get(i),
                                        Plot2dDlg.SERIES_COLORS[iColor],
                                        14,
                                        Plot2dDlg.SERIES_LINESTYLES[iStyle], 2);
            newSeries.add(series);
        }

        return newSeries;
    }


    /**
     * Adds the series at the given list row to the graph and, when auto range is on, refits the
     * axes to the checked series.
     */
    public void showSeries(int iSeries) {
        Series ts = d_transformedData.get(iSeries);
        d_graph.addSeries(ts);

        // recalibrate y axis if auto
        if (d_autoRange) {
            updateAutoRange(true);
        }
        
        repaintGraph();
    }

    /**
     * Removes the series at the given list row; the axes are refit the same way as in showSeries.
     */
    public void hideSeries(int iSeries) {
        Series ts = d_transformedData.get(iSeries);
        d_graph.removeSeries(ts);

        // recalibrate y axis if auto
        if (d_autoRange) {
            updateAutoRange(true);
        }
        
        repaintGraph();
    }

    public void update(Observable o, Object arg) {
        // The row index in the message is also the series index; message types other than 0 and 1
        // are ignored.
        CkBoxListPanel.EvtMessage msg = (CkBoxListPanel.EvtMessage) arg;

        // type 0: item selected, type 1: item deselected
        if (msg.type == 0) {
            showSeries(msg.row);
        } else if (msg.type == 1) {
            hideSeries(msg.row);
        }
    }

    /**
     * Loads a file and returns whether it was read. The mode argument is used only when no file is
     * given or reading fails; after a successful read the mode is chosen from the file name.
     */
    public boolean loadDataFile(File selectedFile, IMode mode) {
        if (selectedFile == null) {
            setMode(mode);
            return false;
        }
        // The previous path is kept so a failed read can put it back, leaving d_dataFile naming
        // the file whose data is still held.
        String previousFile = d_dataFile;
        setDataFile(selectedFile.getPath());

        // load data  into memory
        try {
            loadCsvData();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setDataFile(previousFile);
            setMode(mode);
            return false;
        }

        // Files ending in _doors.csv get flow-rate mode with the door modes enabled; other files
        // get count mode with them disabled. The count item stays enabled in both cases.
        if (selectedFile.getPath().endsWith("_doors.csv")) {
            mode = getFlowRateMode();

            // enable door modes
            d_rbmiCumulative.setEnabled(true);
            d_rbmiFlowRate.setEnabled(true);

            d_rbmiFlowRate.setSelected(true);

            d_rbmiSpFlow.setEnabled(true);
        } else {
            mode = CountMode.INSTANCE;

            // disable door modes
            d_rbmiCumulative.setEnabled(false);
            d_rbmiFlowRate.setEnabled(false);
            d_rbmiSpFlow.setEnabled(false);

            d_rbmiUsage.setSelected(true);
        }
        
        // mode here is the one chosen just above, not the argument.
        loadData(mode);
        return true;
    }

    private void loadData(IMode mode) {
        // setMode runs first because it clears the list and sets d_lastMode, which the transform
        // below uses; without loaded headers only the empty mode view remains.
        setMode(mode);
        if (d_rawHeaders == null || d_rawData == null) {
            return;
        }
        d_transformedData = d_lastMode.getTransformedData(d_rawHeaders, d_rawData);

        updateAutoRange(false);
        // The list is refilled after the ranges are set, and row 0 is then checked.
        updateListBox();
        selectItem(0);

        d_graph.repaint();
    }

    /**
     * Re-transforms the raw data with the current mode and filter, then copies the new x and y
     * arrays into the existing Series objects. Series already on the graph change without being
     * removed and re-added, and the list's check marks keep pointing at the same rows. It relies
     * on the new list having the same series in the same order as d_transformedData.
     */
    private void refreshData() {
        if (d_rawHeaders == null || d_rawData == null) {
            return;
        }

        List<Series> newSeries = d_lastMode.getTransformedData(d_rawHeaders, d_rawData);

        // update data in SeriesToDisplay objects
        for (int i = 0; i < d_transformedData.size(); ++i) {
            Series newPts = newSeries.get(i);
            d_transformedData.get(i).setData(newPts.getX(), newPts.getY());
        }

        // The y refit covers only the checked series and runs whether or not d_autoRange is set.
        updateAutoRange(true);
        d_graph.repaint();
    }
}
