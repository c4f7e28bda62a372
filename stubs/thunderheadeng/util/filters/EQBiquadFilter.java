// Replacement for the thunderheadeng filter library: a biquad filter, direct form I, with the
// low-pass coefficients of the well-known audio EQ cookbook formulas.
package thunderheadeng.util.filters;

public class EQBiquadFilter
{
    private final double d_b0, d_b1, d_b2, d_a1, d_a2;
    private double d_x1, d_x2, d_y1, d_y2;

    private EQBiquadFilter(double b0, double b1, double b2, double a0, double a1, double a2)
    {
        d_b0 = b0 / a0;
        d_b1 = b1 / a0;
        d_b2 = b2 / a0;
        d_a1 = a1 / a0;
        d_a2 = a2 / a0;
    }

    /**
     * A low-pass filter with cutoff f0 for samples taken at fs (both in Hz), quality q, and a
     * gain in decibels applied to the whole output.
     */
    public static EQBiquadFilter lfp(double f0, double fs, double q, double gainDb)
    {
        double w0 = 2.0 * Math.PI * f0 / fs;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / (2.0 * q);
        double g = Math.pow(10.0, gainDb / 20.0);
        return new EQBiquadFilter(g * (1.0 - cos) / 2.0, g * (1.0 - cos), g * (1.0 - cos) / 2.0,
                1.0 + alpha, -2.0 * cos, 1.0 - alpha);
    }

    /** Takes the next sample and returns the next output. */
    public double filter(double x)
    {
        double y = d_b0 * x + d_b1 * d_x1 + d_b2 * d_x2 - d_a1 * d_y1 - d_a2 * d_y2;
        d_x2 = d_x1;
        d_x1 = x;
        d_y2 = d_y1;
        d_y1 = y;
        return y;
    }
}
