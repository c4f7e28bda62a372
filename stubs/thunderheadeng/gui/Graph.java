// Replacement for the thunderheadeng GUI library: an x-y line graph with axes, titles, legend
// and text annotations at data points.
package thunderheadeng.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class Graph extends JComponent
{
    public static class Annotation
    {
        public final String text;
        public final Point2D position;
        public final Color color;

        public Annotation(String text, Point2D position, Color color)
        {
            this.text = text;
            this.position = position;
            this.color = color;
        }
    }

    /** Filled by pickPoint: the series and the index of the point found. */
    public static class PickPointVal
    {
        public Series series;
        public int i;
    }

    private static final float[][] DASHES = { null, { 8, 6 }, { 2, 4 }, { 8, 4, 2, 4 }, { 16, 6 } };
    private final List<Series> d_series = new ArrayList<Series>();
    private final List<Annotation> d_annotations = new ArrayList<Annotation>();
    private String d_title = "", d_xTitle = "", d_yTitle = "";
    private boolean d_legend, d_autoX, d_autoY;
    private double d_xMin, d_xMax = 1, d_yMin, d_yMax = 1;

    public Graph()
    {
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public void setLegendVisible(boolean visible)
    {
        d_legend = visible;
    }

    /** Takes away every series and annotation. */
    public void reset()
    {
        d_series.clear();
        d_annotations.clear();
    }

    /** While on, the x range follows the data shown. */
    public void setAutoRangeX(boolean auto)
    {
        d_autoX = auto;
    }

    public void setAutoRangeY(boolean auto)
    {
        d_autoY = auto;
    }

    public void setRangeX(double min, double max)
    {
        d_xMin = min;
        d_xMax = max;
    }

    public void setRangeY(double min, double max)
    {
        d_yMin = min;
        d_yMax = max;
    }

    public void setTitle(String title)
    {
        d_title = title;
    }

    public void setXTitle(String title)
    {
        d_xTitle = title;
    }

    public void setYTitle(String title)
    {
        d_yTitle = title;
    }

    public void addSeries(Series s)
    {
        if (!d_series.contains(s))
        {
            d_series.add(s);
        }
    }

    public void removeSeries(Series s)
    {
        d_series.remove(s);
    }

    /** False when it is there already. */
    public boolean addAnnotation(Annotation a)
    {
        return !d_annotations.contains(a) && d_annotations.add(a);
    }

    /** False when it was not there. */
    public boolean removeAnnotation(Annotation a)
    {
        return d_annotations.remove(a);
    }

    /** Finds the shown point nearest to (x, y) in pixels, within radius pixels of it. */
    public boolean pickPoint(int x, int y, int radius, PickPointVal pp)
    {
        double best = (double) radius * radius;
        boolean found = false;
        for (Series s : d_series)
        {
            for (int i = 0; i < s.getX().length; ++i)
            {
                double dx = toPixelX(s.getX()[i]) - x, dy = toPixelY(s.getY()[i]) - y;
                if (dx * dx + dy * dy <= best)
                {
                    best = dx * dx + dy * dy;
                    pp.series = s;
                    pp.i = i;
                    found = true;
                }
            }
        }
        return found;
    }

    private Rectangle plotArea()
    {
        return new Rectangle(70, 35, Math.max(1, getWidth() - 90), Math.max(1, getHeight() - 85));
    }

    /** The ranges in use: xMin, xMax, yMin, yMax. */
    private double[] ranges()
    {
        double[] r = { d_xMin, d_xMax, d_yMin, d_yMax };
        if ((d_autoX || d_autoY) && !d_series.isEmpty())
        {
            double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
            for (Series s : d_series)
            {
                for (int i = 0; i < s.getX().length; ++i)
                {
                    data[0] = Math.min(data[0], s.getX()[i]);
                    data[1] = Math.max(data[1], s.getX()[i]);
                    data[2] = Math.min(data[2], s.getY()[i]);
                    data[3] = Math.max(data[3], s.getY()[i]);
                }
            }
            System.arraycopy(data, d_autoX ? 0 : 2, r, d_autoX ? 0 : 2, (d_autoX && d_autoY) ? 4 : 2);
        }
        return r;
    }

    private double toPixelX(double x)
    {
        Rectangle a = plotArea();
        double[] r = ranges();
        return a.x + (x - r[0]) / (r[1] - r[0]) * a.width;
    }

    private double toPixelY(double y)
    {
        Rectangle a = plotArea();
        double[] r = ranges();
        return a.y + a.height - (y - r[2]) / (r[3] - r[2]) * a.height;
    }

    private static double tickStep(double range)
    {
        double raw = range / 6.0;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / mag;
        return mag * ((f < 1.5) ? 1 : (f < 3) ? 2 : (f < 7) ? 5 : 10);
    }

    protected void paintComponent(Graphics g0)
    {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        Rectangle a = plotArea();
        double[] r = ranges();
        DecimalFormat fmt = new DecimalFormat("0.###");

        // axes, ticks and their labels
        g.setColor(Color.BLACK);
        g.drawRect(a.x, a.y, a.width, a.height);
        for (int axis = 0; axis < 2; ++axis)
        {
            double min = r[2 * axis], max = r[2 * axis + 1];
            if (!(max > min))
            {
                continue;
            }
            double step = tickStep(max - min);
            for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-9; v += step)
            {
                String label = fmt.format(Math.abs(v) < step * 1e-9 ? 0.0 : v);
                int w = g.getFontMetrics().stringWidth(label);
                if (axis == 0)
                {
                    int px = (int) toPixelX(v);
                    g.drawLine(px, a.y + a.height, px, a.y + a.height + 5);
                    g.drawString(label, px - w / 2, a.y + a.height + 18);
                }
                else
                {
                    int py = (int) toPixelY(v);
                    g.drawLine(a.x - 5, py, a.x, py);
                    g.drawString(label, a.x - 8 - w, py + 4);
                }
            }
        }

        // titles
        Font font = g.getFont();
        g.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 2));
        g.drawString(d_title, a.x + (a.width - g.getFontMetrics().stringWidth(d_title)) / 2, a.y - 12);
        g.setFont(font);
        g.drawString(d_xTitle, a.x + (a.width - g.getFontMetrics().stringWidth(d_xTitle)) / 2, a.y + a.height + 38);
        AffineTransform at = g.getTransform();
        g.rotate(-Math.PI / 2);
        g.drawString(d_yTitle, -(a.y + (a.height + g.getFontMetrics().stringWidth(d_yTitle)) / 2), 18);
        g.setTransform(at);

        // series, clipped to the plot area
        Graphics2D gp = (Graphics2D) g.create();
        gp.clip(a);
        for (Series s : d_series)
        {
            Path2D path = new Path2D.Double();
            for (int i = 0; i < s.getX().length; ++i)
            {
                if (i == 0)
                {
                    path.moveTo(toPixelX(s.getX()[i]), toPixelY(s.getY()[i]));
                }
                else
                {
                    path.lineTo(toPixelX(s.getX()[i]), toPixelY(s.getY()[i]));
                }
            }
            gp.setColor(s.getColor());
            gp.setStroke(stroke(s));
            gp.draw(path);
        }
        gp.dispose();

        // annotations, and the legend in the upper right corner
        for (Annotation an : d_annotations)
        {
            int px = (int) toPixelX(an.position.getX()), py = (int) toPixelY(an.position.getY());
            g.setColor(an.color);
            g.fillOval(px - 3, py - 3, 7, 7);
            g.drawString(an.text, px + 6, py - 6);
        }
        if (d_legend && !d_series.isEmpty())
        {
            int y = a.y + 8;
            for (Series s : d_series)
            {
                g.setFont(font.deriveFont((float) s.getFontSize()));
                int w = g.getFontMetrics().stringWidth(s.getName());
                int x = a.x + a.width - w - 50;
                g.setColor(getBackground());
                g.fillRect(x - 4, y, w + 48, s.getFontSize() + 6);
                g.setColor(s.getColor());
                g.setStroke(stroke(s));
                g.drawLine(x, y + s.getFontSize() / 2 + 3, x + 30, y + s.getFontSize() / 2 + 3);
                g.setColor(Color.BLACK);
                g.drawString(s.getName(), x + 36, y + s.getFontSize() + 1);
                y += s.getFontSize() + 6;
            }
        }
        g.dispose();
    }

    private static BasicStroke stroke(Series s)
    {
        return new BasicStroke(s.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10,
                DASHES[s.getLineStyle() % DASHES.length], 0);
    }
}
