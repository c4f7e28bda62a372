// Replacement for the thunderheadeng GUI library: one line of a Graph.
package thunderheadeng.gui;

import java.awt.Color;

public class Series
{
    private double[] d_x;
    private double[] d_y;
    private final String d_name;
    private final Color d_color;
    private final int d_fontSize;
    private final int d_lineStyle;
    private final int d_lineWidth;

    /** The line style is 0 to 4: solid, dashed, dotted, dash-dot, long dash. */
    public Series(double[] x, double[] y, String name, Color color, int fontSize, int lineStyle, int lineWidth)
    {
        d_x = x;
        d_y = y;
        d_name = name;
        d_color = color;
        d_fontSize = fontSize;
        d_lineStyle = lineStyle;
        d_lineWidth = lineWidth;
    }

    public double[] getX()
    {
        return d_x;
    }

    public double[] getY()
    {
        return d_y;
    }

    public void setData(double[] x, double[] y)
    {
        d_x = x;
        d_y = y;
    }

    public String getName()
    {
        return d_name;
    }

    public Color getColor()
    {
        return d_color;
    }

    /** The size of the series' name in the legend. */
    public int getFontSize()
    {
        return d_fontSize;
    }

    public int getLineStyle()
    {
        return d_lineStyle;
    }

    public int getLineWidth()
    {
        return d_lineWidth;
    }

    public double getMaxX()
    {
        double max = Double.NEGATIVE_INFINITY;
        for (double v : d_x)
        {
            max = Math.max(max, v);
        }
        return max;
    }
}
