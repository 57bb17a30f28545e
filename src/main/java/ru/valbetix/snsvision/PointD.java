/*
 * Holds a 2D point as doubles plus an Android color int; the constructors without a color leave it
 * transparent, and the no-argument form leaves both coordinates NaN.
 */
package ru.valbetix.snsvision;

import android.graphics.Color;

class PointD {
    public PointD()
    {
        x = Double.NaN;
        y = Double.NaN;
    }

    public PointD(double dx, double dy)
    {
        x = dx;
        y = dy;
    }

    public PointD(double dx, double dy, int col)
    {
        x = dx;
        y = dy;
        color = col;
    }

    public double x = Double.NaN;
    public double y = Double.NaN;
    public int color = Color.TRANSPARENT;
}
