/*
 * Precomputes the sizes, paths and paints for a clock-style dial from the screen dimensions, so
 * drawing code only reads fields. The constructor turns the sizes to landscape and keeps 80% of
 * each side as the window. It centres the dial there and derives radii, label positions, paints
 * and text sizes from the window height. getCross, getBIB and drawLine then build per-frame shapes
 * around that centre from these fields. They rely on a constructor that ran with non-zero sizes,
 * which Calculated records.
 */
package ru.valbetix.snsvision;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

class UI_Size
{
    /**
     * Stays false when either dimension was zero. In that case the other fields keep their
     * defaults of zero, null or an empty RectF.
     */
    public boolean Calculated = false;

    /**
     * After the swap, WIDTH holds the longer screen side and HEIGTH the shorter.
     */
    public int WIDTH = 0;
    public int HEIGTH = 0;

    public float fHeaderTextSize = 0;
    public float fValueTextSize = 0;
    public float fMiniHeaderTextSize = 0;
    public float fMiniValueTextSize = 0;

    public float fWidthDivHeight = 0;

    public int fWindowWidth = 0;
    public int fWindowHeight = 0;

    /**
     * Pixels per input unit, chosen so that 63 units reach from the centre to half a band inside
     * the inner ring.
     */
    public float fCrossScale = 0;

    public float fClockInnerRadius = 0;
    public float fClockOuterRadius = 0;
    public RectF rfOuter = new RectF();
    public RectF rfInner = new RectF();

    public float fClockCenterX = 0;
    public float fClockCenterY = 0;

    public Path     pthClockGrid = null;
    public Path     pthClockBIB = null;
    public Path     pthClockNums = null;

    public float    fClockTextSize = 0;
    public float    fClockText12X = 0;
    public float    fClockText12Y = 0;
    public float    fClockText9X = 0;
    public float    fClockText9Y = 0;
    public float    fClockText6X = 0;
    public float    fClockText6Y = 0;
    public float    fClockText3X = 0;
    public float    fClockText3Y = 0;

    public Paint    pClock = null;
    public Paint    pClockText = null;

    public Paint    pClockArrow = null;
    public Paint    pGreenValue = null;
    public Paint    pOrangeValue = null;

    public Paint    pLocationLine1 = null;
    public Paint    pLocationLine2 = null;

    public UI_Size(int Height, int Width, Typeface tfSansSerif)
    {
        // A zero size would divide by zero in fWidthDivHeight, so the object is left uncalculated.
        if(Height == 0) return;
        if(Width == 0) return;

        // Makes Height the longer side whatever order the caller used. For example, (1080, 1920)
        // becomes Height 1920 and Width 1080.
        if(Height < Width)
        {
            int t = Height;
            Height = Width;
            Width = t;
        }

        WIDTH = Height;
        HEIGTH = Width;
        fWidthDivHeight = (float) Height / Width;

        fWindowWidth = (int)(Height * 0.8f);
        fWindowHeight = (int)(Width * 0.8f);

        fClockCenterX = fWindowWidth * 0.5f;
        fClockCenterY = fWindowHeight * 0.5f;

        // Both radii scale with the window height, and the ring band between them sets the label
        // size. For a window height of 864 this gives an inner radius of 280.8, an outer radius of
        // 345.6 and a band of 64.8.
        fClockInnerRadius = fWindowHeight * 0.325f;
        fClockOuterRadius = fWindowHeight * 0.400f;
        fClockTextSize = fClockOuterRadius - fClockInnerRadius;

        rfOuter = new RectF((fClockCenterX - fClockOuterRadius), (fClockCenterY - fClockOuterRadius), (fClockCenterX + fClockOuterRadius), (fClockCenterY + fClockOuterRadius));
        rfInner = new RectF((fClockCenterX - fClockInnerRadius), (fClockCenterY - fClockInnerRadius), (fClockCenterX + fClockInnerRadius), (fClockCenterY + fClockInnerRadius));

        // Two rings plus two vertical and two horizontal chords, each half a band from the centre.
        // Together they mark a cross-shaped channel one band wide inside the inner ring.
        pthClockGrid = new Path();
        pthClockGrid.addArc(rfOuter, 0,360);
        pthClockGrid.addArc(rfInner, 0,360);
        pthClockGrid.moveTo((fClockCenterX - fClockTextSize * 0.5f), (fClockCenterY - fClockInnerRadius));
        pthClockGrid.lineTo((fClockCenterX - fClockTextSize * 0.5f), (fClockCenterY + fClockInnerRadius));
        pthClockGrid.moveTo((fClockCenterX + fClockTextSize * 0.5f), (fClockCenterY - fClockInnerRadius));
        pthClockGrid.lineTo((fClockCenterX + fClockTextSize * 0.5f), (fClockCenterY + fClockInnerRadius));
        pthClockGrid.moveTo((fClockCenterX - fClockInnerRadius), (fClockCenterY - fClockTextSize * 0.5f));
        pthClockGrid.lineTo((fClockCenterX + fClockInnerRadius), (fClockCenterY - fClockTextSize * 0.5f));
        pthClockGrid.moveTo((fClockCenterX - fClockInnerRadius), (fClockCenterY + fClockTextSize * 0.5f));
        pthClockGrid.lineTo((fClockCenterX + fClockInnerRadius), (fClockCenterY + fClockTextSize * 0.5f));

        // Two rings plus four spokes, running from the inner ring to the edges of a central square
        // one band wide, and that square itself.
        pthClockBIB = new Path();
        pthClockBIB.addArc(rfOuter, 0,360);
        pthClockBIB.addArc(rfInner, 0,360);
        pthClockBIB.moveTo((fClockCenterX - fClockInnerRadius), (fClockCenterY));
        pthClockBIB.lineTo((fClockCenterX - fClockTextSize*0.5f), (fClockCenterY));
        pthClockBIB.moveTo((fClockCenterX + fClockInnerRadius), (fClockCenterY));
        pthClockBIB.lineTo((fClockCenterX + fClockTextSize*0.5f), (fClockCenterY));
        pthClockBIB.moveTo((fClockCenterX), (fClockCenterY - fClockInnerRadius));
        pthClockBIB.lineTo((fClockCenterX), (fClockCenterY - fClockTextSize*0.5f));
        pthClockBIB.moveTo((fClockCenterX), (fClockCenterY + fClockInnerRadius));
        pthClockBIB.lineTo((fClockCenterX), (fClockCenterY + fClockTextSize*0.5f));
        pthClockBIB.addRect((fClockCenterX - fClockTextSize*0.5f), (fClockCenterY - fClockTextSize*0.5f), (fClockCenterX + fClockTextSize*0.5f), (fClockCenterY + fClockTextSize*0.5f), Path.Direction.CCW);

        // Only the two rings; the labels are drawn separately at the fClockText positions.
        pthClockNums = new Path();
        pthClockNums.addArc(rfOuter, 0,360);
        pthClockNums.addArc(rfInner, 0,360);

        // With an inner radius of 280.8 and a band of 64.8: (280.8 - 32.4) / 63 is about 3.94
        // pixels per unit.
        fCrossScale = (fClockInnerRadius - (fClockTextSize * 0.5f)) / 63.0f;

        // The "9" label sits left of centre and the "3" label right. The 0.35-band drop lowers the
        // baseline so the centre-aligned text straddles the axis.
        fClockText9X = (fClockCenterX - fClockInnerRadius - fClockTextSize * 0.5f);
        fClockText9Y = (fClockCenterY) + fClockTextSize * 0.35f;
        fClockText6X = (fClockCenterX);
        // The 12 and 6 baselines sit 0.15 band inside the ring band, so centred text stays between
        // the rings.
        fClockText6Y = (fClockCenterY) + fClockOuterRadius - fClockTextSize * 0.15f;
        fClockText3X = (fClockCenterX + fClockOuterRadius - fClockTextSize * 0.5f);
        fClockText3Y = (fClockCenterY) + fClockTextSize * 0.35f;

        fClockText12X = (fClockCenterX);
        fClockText12Y = (fClockCenterY) - fClockInnerRadius - fClockTextSize * 0.15f;


        pClock = new Paint();
        pClock.setStyle(Paint.Style.STROKE);
        pClock.setColor(Color.BLACK);
        pClock.setAntiAlias(true);
        // The stroke is 0.5% of the window height, 4.32 pixels for a height of 864.
        pClock.setStrokeWidth(fWindowHeight*0.005f);

        pClockText = new Paint();
        pClockText.setColor(Color.BLACK);
        pClockText.setAntiAlias(true);
        pClockText.setTextSize(fClockTextSize);
        pClockText.setTextAlign(Paint.Align.CENTER);
        pClockText.setTypeface(tfSansSerif);
        pClockText.setStyle(Paint.Style.FILL);

        pClockArrow = new Paint();
        // Colours are packed ARGB ints; pClockArrow and pOrangeValue use the same value.
        pClockArrow.setColor(-1553639);
        pClockArrow.setAntiAlias(true);
        pClockArrow.setStyle(Paint.Style.FILL);

        pGreenValue = new Paint();
        pGreenValue.setColor(-16751053);
        pGreenValue.setAntiAlias(true);
        pGreenValue.setStyle(Paint.Style.FILL);

        pOrangeValue = new Paint();
        pOrangeValue.setColor(-1553639);
        pOrangeValue.setAntiAlias(true);
        pOrangeValue.setStyle(Paint.Style.FILL);

        pLocationLine1 = new Paint();
        // Long red dashes of 0.4 outer radius with gaps of 1.4. For an outer radius of 345.6 that
        // is 138.24 on and 483.84 off. pLocationLine2 uses short, even black dashes.
        pLocationLine1.setPathEffect(new DashPathEffect(new float[] {fClockOuterRadius * 0.4f, fClockOuterRadius * 1.4f}, 1.0f));
        pLocationLine1.setColor(Color.RED);
        pLocationLine1.setAntiAlias(true);
        pLocationLine1.setStyle(Paint.Style.STROKE);
        pLocationLine1.setStrokeWidth(fClockTextSize*0.15f);

        pLocationLine2 = new Paint();
        pLocationLine2.setPathEffect(new DashPathEffect(new float[] {fClockOuterRadius * 0.1f, fClockOuterRadius * 0.1f}, 1.0f));
        pLocationLine2.setColor(Color.BLACK);
        pLocationLine2.setAntiAlias(true);
        pLocationLine2.setStyle(Paint.Style.STROKE);
        pLocationLine2.setStrokeWidth(fClockTextSize*0.05f);


        // For 1920x1080, the window height is 864 and the long/short ratio is 1.78, so the header
        // is about 11.2 and the value 24.3.
        fHeaderTextSize = fWindowHeight * 0.023f / fWidthDivHeight;
        fValueTextSize = fWindowHeight * 0.05f / fWidthDivHeight;
        // The mini sizes are exactly half the full header and value sizes.
        fMiniHeaderTextSize = fHeaderTextSize * 0.5f;
        fMiniValueTextSize = fValueTextSize * 0.5f;

        // Set last, so Calculated is true only once every field above is filled.
        Calculated = true;
    }

    /**
     * Starts from the central square and stretches it vertically by |fldy|: upward when fldy is
     * zero or more, downward otherwise, since screen y grows down. Only zones 32, 33 and 35 add a
     * horizontal arm, right for a non-negative fldx and left otherwise. For example, fldy of -50
     * with a band of 64.8 moves the bottom edge to centre + 82.4.
     */
    public Path getCross(float fldy, float fldx, int zone)
    {
        Path pCross = new Path();
        if(fldy >= 0)
            pCross.addRect((fClockCenterX - (fClockTextSize * 0.5f)),
                    (fClockCenterY - (fClockTextSize * 0.5f) - Math.abs(fldy)),
                    (fClockCenterX + (fClockTextSize * 0.5f)),
                    (fClockCenterY + (fClockTextSize * 0.5f)),
                    Path.Direction.CCW);
        else
            pCross.addRect((fClockCenterX - (fClockTextSize * 0.5f)),
                    (fClockCenterY - (fClockTextSize * 0.5f)),
                    (fClockCenterX + (fClockTextSize * 0.5f)),
                    (fClockCenterY + (fClockTextSize * 0.5f) + Math.abs(fldy)),
                    Path.Direction.CCW);

        if((zone == 32) || (zone == 33) || (zone == 35))
        {
            if(fldx >= 0)
                pCross.addRect((fClockCenterX - (fClockTextSize * 0.5f)),
                        (fClockCenterY - (fClockTextSize * 0.5f)),
                        (fClockCenterX + (fClockTextSize * 0.5f) + Math.abs(fldx)),
                        (fClockCenterY + (fClockTextSize * 0.5f)),
                        Path.Direction.CCW);
            else
                pCross.addRect((fClockCenterX - (fClockTextSize * 0.5f) - Math.abs(fldx)),
                        (fClockCenterY - (fClockTextSize * 0.5f)),
                        (fClockCenterX + (fClockTextSize * 0.5f)),
                        (fClockCenterY + (fClockTextSize * 0.5f)),
                        Path.Direction.CCW);
        }

        return pCross;
    }

    /**
     * Draws a circle one band wide, moved off-centre. fldy drives the horizontal offset and fldx
     * the vertical one, and a positive Circle_Y moves it up. Any other zone than 32 to 35 yields
     * an empty path.
     */
    public Path getBIB(float fldx, float fldy, int zone)
    {
        Path pCross = new Path();

        // Keep the circle inside the inner clock ring
        float R = (float)(Math.sqrt((fldx*fldx)+(fldy*fldy)));
        float KoefficientOfProportionality = 1;
        // The offset is scaled down so the circle's centre never goes past half a band inside the
        // inner ring. For example, with a limit of 248.4, fldx 300 and fldy 400 give R 500 and a
        // factor of about 0.497. The offsets then become 198.7 across and 149.0 up.
        if(R > (fClockInnerRadius - (fClockTextSize * 0.5f))) KoefficientOfProportionality = (fClockInnerRadius - (fClockTextSize * 0.5f))/R;
        float Circle_X = fldy * KoefficientOfProportionality;
        float Circle_Y = fldx * KoefficientOfProportionality;

        // Zones 32, 33 and 35 use both offsets; zone 34 keeps the circle on the vertical axis and
        // moves only up or down.
        if(zone == 32
                || zone == 33
                || zone == 35)
            pCross.addArc((fClockCenterX - (fClockTextSize * 0.5f) + Circle_X),
                    (fClockCenterY - (fClockTextSize * 0.5f) - Circle_Y),
                    (fClockCenterX + (fClockTextSize * 0.5f) + Circle_X),
                    (fClockCenterY + (fClockTextSize * 0.5f) - Circle_Y),
                    0, 360);
        else if(zone == 34)
            pCross.addArc((fClockCenterX - (fClockTextSize * 0.5f) + 0),
                    (fClockCenterY - (fClockTextSize * 0.5f) - Circle_Y),
                    (fClockCenterX + (fClockTextSize * 0.5f) + 0),
                    (fClockCenterY + (fClockTextSize * 0.5f) - Circle_Y),
                    0, 360);

        return pCross;
    }

    /**
     * Does something only for zone 34. It rotates the canvas about the dial centre by -angle /
     * fCrossScale degrees. It then draws a vertical line through the centre reaching 1.1 outer
     * radii each way, and rotates back so later drawing is not tilted.
     */
    public void drawLine(Canvas c, float angle, int zone)
    {
        if(zone == 34)
        {
            c.rotate(-angle/fCrossScale, fClockCenterX, fClockCenterY);
            // The thin black dashes are drawn first so the red dashes land on top of them.
            c.drawLine((fClockCenterX), (fClockCenterY - fClockOuterRadius * 1.1f), (fClockCenterX), (fClockCenterY + fClockOuterRadius * 1.1f), pLocationLine2);
            c.drawLine((fClockCenterX), (fClockCenterY - fClockOuterRadius * 1.1f), (fClockCenterX), (fClockCenterY + fClockOuterRadius * 1.1f), pLocationLine1);
            c.rotate(angle/fCrossScale, fClockCenterX, fClockCenterY);
        }
    }
}
