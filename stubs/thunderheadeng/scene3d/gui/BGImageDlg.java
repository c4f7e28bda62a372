// Plain stand-in for the renderer-backed background image dialog (the 3D renderer is not part of
// this program): a form of the image file and the numbers that place it, with no preview.
package thunderheadeng.scene3d.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.BGImageXform;
import thunderheadeng.image.Image;
import thunderheadeng.scene3d.IntermediateGraphicsXfer;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Pair;

public class BGImageDlg
{
    public enum Colors
    {
        AXIS, AXIS_BOX, AXIS_TEXT, BACKGROUND, ORIGIN
    }

    public interface IImageLoader
    {
        File choose(Component owner, File filInit);

        Pair<Image, BGImageXform> load(File fil) throws IOException;
    }

    public static class ImageInfo
    {
        public final Image image;
        public final BGImageXform xform;
        public final double opacity;

        public ImageInfo(Image image, BGImageXform xform, double opacity)
        {
            this.image = image;
            this.xform = xform;
            this.opacity = opacity;
        }
    }

    // anchor in image x y, anchor in model x y z, A x y, B x y, distance AB, angle, opacity
    private final JTextField[] d_fields = new JTextField[12];
    private final JLabel d_file = new JLabel();
    private final Unit d_unit;
    private Image d_image;

    private BGImageDlg(Unit lengthUnit)
    {
        d_unit = lengthUnit;
        for (int i = 0; i < d_fields.length; ++i)
        {
            d_fields[i] = new JTextField(6);
        }
    }

    /**
     * Shows the form, starting from init when it is given. Returns the lengths in metres and the
     * angle in radians, or null on cancel.
     */
    public static ImageInfo editImage(Window owner, Component renderComp, Object colorManager,
            Map colors, IImageLoader ldr, Unit lengthUnit, IntermediateGraphicsXfer<String> xfer,
            ImageInfo init)
    {
        BGImageDlg dlg = new BGImageDlg(lengthUnit);
        if (init != null)
        {
            dlg.fill(init.image, init.xform, init.opacity);
        }
        JPanel panel = dlg.layout(ldr);
        while (JOptionPane.showConfirmDialog(owner, panel, "Background Image",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
            try
            {
                return dlg.result();
            }
            catch (IllegalArgumentException ex)
            {
                JOptionPane.showMessageDialog(owner, ex.getMessage(), "Background Image", JOptionPane.ERROR_MESSAGE);
            }
        }
        return null;
    }

    private JPanel layout(final IImageLoader ldr)
    {
        final JPanel panel = new JPanel(new GridLayout(0, 4, 4, 4));
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            File fil = ldr.choose(panel, (d_image == null) ? null : new File(d_image.getFilename()));
            if (fil != null)
            {
                try
                {
                    Pair<Image, BGImageXform> p = ldr.load(fil);
                    fill(p.first, p.second, 1.0);
                }
                catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(panel, ex.getMessage(), "Background Image", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        String u = " (" + d_unit + ")";
        row(panel, "Image file:", d_file, browse, null);
        row(panel, "Anchor in image (px):", d_fields[0], d_fields[1], null);
        row(panel, "Anchor in model" + u + ":", d_fields[2], d_fields[3], d_fields[4]);
        row(panel, "Point A in image (px):", d_fields[5], d_fields[6], null);
        row(panel, "Point B in image (px):", d_fields[7], d_fields[8], null);
        row(panel, "Distance A to B" + u + ":", d_fields[9], null, null);
        row(panel, "Rotation (deg):", d_fields[10], null, null);
        row(panel, "Opacity (0 to 1):", d_fields[11], null, null);
        return panel;
    }

    private static void row(JPanel panel, String label, Component a, Component b, Component c)
    {
        panel.add(new JLabel(label));
        for (Component comp : new Component[] { a, b, c })
        {
            panel.add((comp == null) ? new JLabel() : comp);
        }
    }

    private void fill(Image image, BGImageXform x, double opacity)
    {
        d_image = image;
        d_file.setText(new File(image.getFilename()).getName() + " (" + image.getWidth() + " x " + image.getHeight() + " px)");
        set(0, x.anchorImage);
        set(5, x.aImage);
        set(7, x.bImage);
        for (int i = 0; i < 3; ++i)
        {
            d_fields[2 + i].setText(text(toUnit(new double[] { x.anchorModel.x, x.anchorModel.y, x.anchorModel.z }[i])));
        }
        d_fields[9].setText(text(toUnit(x.distABModel)));
        d_fields[10].setText(text(Math.toDegrees(x.abAngle)));
        d_fields[11].setText(text(opacity));
    }

    private void set(int i, Point2d p)
    {
        d_fields[i].setText((p == null) ? "" : text(p.x));
        d_fields[i + 1].setText((p == null) ? "" : text(p.y));
    }

    private static String text(double v)
    {
        return Double.isNaN(v) ? "" : Double.toString(v);
    }

    private double toUnit(double metres)
    {
        return new UnitDouble(metres, SI.METRE).getValue(d_unit);
    }

    private ImageInfo result()
    {
        if (d_image == null)
        {
            throw new IllegalArgumentException("Choose an image file.");
        }
        double[] v = new double[d_fields.length];
        for (int i = 0; i < v.length; ++i)
        {
            String s = d_fields[i].getText().trim();
            try
            {
                v[i] = s.isEmpty() ? Double.NaN : Double.parseDouble(s);
            }
            catch (NumberFormatException ex)
            {
                throw new IllegalArgumentException("Not a number: " + s);
            }
        }
        for (int i : new int[] { 2, 3, 4, 10, 11 })
        {
            if (Double.isNaN(v[i]))
            {
                throw new IllegalArgumentException("The anchor in the model, the rotation and the opacity are needed.");
            }
        }
        if (v[11] < 0.0 || v[11] > 1.0)
        {
            throw new IllegalArgumentException("The opacity lies from 0 to 1.");
        }
        Point3d anchor = new Point3d(metres(v[2]), metres(v[3]), metres(v[4]));
        return new ImageInfo(d_image, new BGImageXform(point(v, 0), anchor, point(v, 5), point(v, 7),
                metres(v[9]), Math.toRadians(v[10])), v[11]);
    }

    private static Point2d point(double[] v, int i)
    {
        return (Double.isNaN(v[i]) || Double.isNaN(v[i + 1])) ? null : new Point2d(v[i], v[i + 1]);
    }

    private double metres(double v)
    {
        return new UnitDouble(v, d_unit).getValue(SI.METRE);
    }
}
