package ru.valbetix.snsvision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Screen drawing and display updates: the frequency selector clocks,
 * battery and channel icons, touch colour sampling and distance selection.
 */
public class UserInterface {

    public static UI_Size uiSizer = null;
    static MainActivity mainActivity = null;

    static Bitmap bLocation = null;
    static Canvas cLocation = null;

    private static float fWidth = 0;
    private static float fHeight = 0;

    private static int iClock = 0;
    static Paint pWhite = null;

    static int iFqSelectorStep = 0;
    static int iFqSelectorTimer = 13;
    static int iFqSelectorCancelTimer = 300;
    static String sFQ = "";

    static float fTabBat = 0;

    static String sChannel = "X";
    private static int iStartColor = Color.WHITE;

    private static PointD fStartDistance = new PointD(Double.NaN, Double.NaN);
    private static PointD fFinishDistance = new PointD(Double.NaN, Double.NaN);

    public static int iScreen = 1;

    static double ZoomXY = -1.0;
    static double ScaleX = 1.0;
    public static double ScaleY = 10.0;
    static double startDistance = 0.0;
    static double startDepth = 0.0;

    public static void resetFqTimers() {
        iFqSelectorTimer = 13;
        iFqSelectorCancelTimer = 300;
    }

    /**
     * Each new step starts from the same 13 and 300 timer values.
     */
    static void nextFqSelectorStep() {
        iFqSelectorStep++;
        Log.d("Next Fq Selector Step", "NextStep = " + iFqSelectorStep);
        resetFqTimers();
    }

    public static void set_new_fqnewvision_clock(int iNewClock) {
        int iNewQuarter = getSectorNumber(iNewClock);
        int iClockQuarter = getSectorNumber(iClock);
        String[] sFQs = new String[]{
                "2 kHz",
                "8 kHz",
                "12 kHz",
                "18 kHz",
                "24 kHz",
                "30 kHz",
                "41 kHz"
        };
        switch (iFqSelectorStep) {
            case 0:
            case 1:
            case 2:
                if (iNewQuarter != iClockQuarter)
                    iFqSelectorTimer = 14;
                break;
            case 3:
                // Only a change that touches a sector below 8 counts. Moves between sectors 8 and
                // above are ignored.
                if (((iNewQuarter < 8) || (iClockQuarter < 8)) && (iNewQuarter != iClockQuarter))
                    iFqSelectorTimer = 14;
                // The label is the bare sector number, shown in value4 on step 3. Sectors 8 and
                // above blank it.
                if (iNewQuarter < 8)
                    sFQ = iNewQuarter + "";
                else
                    sFQ = "";
                break;
            case 4:
                if (iNewQuarter != iClockQuarter)
                    iFqSelectorTimer = 14;
                break;
            default:
                // A step past 4 leaves the selector and switches to screen 38.
                setScreen(38);
                break;
        }
    }

    public static void set_new_fq_clock(int iNewClock) {
        // The shift halves the position, e.g. 23 gives hour 11. No modulo is applied, so hours
        // above 11 never match the 0 to 6 or 8 to 10 ranges.
        int iNewHour = (int) ((iNewClock >> 1));
        int iClockHour = (int) ((iClock >> 1));
        String[] sFQs = new String[]{
                "2 kHz",
                "8 kHz",
                "12 kHz",
                "18 kHz",
                "24 kHz",
                "30 kHz",
                "41 kHz"
        };
        switch (iFqSelectorStep) {
            case 0:
            case 1:
            case 2:
                if (iNewHour != iClockHour)
                    iFqSelectorTimer = 14;
                break;
            case 3:
                if (iNewHour != iClockHour)
                    iFqSelectorTimer = 14;
                // Hours 0 to 6 pick one of the seven labels, e.g. hour 2 gives "12 kHz". Any other
                // hour clears the label.
                sFQ = (iNewHour < 7) ? sFQs[iNewHour] : "";
                break;
            case 4:
                // Crossing an hour counts only when both the old and new hours lie outside 8 to
                // 10. Moves into, out of or within that band leave the timer alone.
                if ((iNewHour != iClockHour) && (((iNewHour < 8) || (iNewHour > 10)) && ((iClockHour < 8) || (iClockHour > 10))))
                    iFqSelectorTimer = 14;
                break;
            default:
                setScreen(38);
                break;
        }
    }

    public static void redraw_fq_newvision() {
        Log.d("REDRAW FQ NEWVISION", "BEGIN");
        // Nothing is drawn until sizes are calculated and the shared location bitmap exists. Both
        // methods draw onto bLocation through cLocation.
        if (!uiSizer.Calculated)
            return;
        if (bLocation == null)
            return;
        TextView tvHeader1 = (TextView) mainActivity.findViewById(R.id.header1);
        TextView tvHeader3 = (TextView) mainActivity.findViewById(R.id.header3);
        TextView tvHeader4 = (TextView) mainActivity.findViewById(R.id.header4);
        TextView tvValue1 = (TextView) mainActivity.findViewById(R.id.value1);
        TextView tvValue3 = (TextView) mainActivity.findViewById(R.id.value3);
        TextView tvValue4 = (TextView) mainActivity.findViewById(R.id.value4);
        bLocation.prepareToDraw();
        // Clears the whole bitmap to transparent, so every redraw starts from an empty frame.
        cLocation.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        cLocation.drawArc(uiSizer.rfOuter, 0, 360, true, pWhite);
        // Android arcs start at 3 o'clock and run clockwise, so start iClock*15-105 with a 30°
        // sweep centres the arrow at iClock*15-90: iClock 0 sits at 12 o'clock, iClock 6 at 3
        // o'clock, each unit is 15°.
        if (iClock >= 0)
            cLocation.drawArc(uiSizer.rfOuter, (iClock * 15 - 105), 30, true, uiSizer.pClockArrow);
        cLocation.drawArc(uiSizer.rfOuter, -15, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 45, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 105, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 165, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 225, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 285, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 345, 30, true, uiSizer.pClock);
        // The inner white disc covers the centre of the outer marks, leaving a ring for the
        // pointer.
        cLocation.drawArc(uiSizer.rfInner, 0, 360, true, pWhite);
        int iNewClock = iClock >> 0;
        iNewClock = getSectorNumber(iNewClock);
        // green: target sector of the current step, orange: pointer is inside it
        switch (iFqSelectorStep) {
            case 0:
                cLocation.drawArc(uiSizer.rfInner, 285, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 2)
                    cLocation.drawArc(uiSizer.rfInner, 285, 60, true, uiSizer.pOrangeValue);
                break;
            case 1:
                cLocation.drawArc(uiSizer.rfInner, 15, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 4)
                    cLocation.drawArc(uiSizer.rfInner, 15, 60, true, uiSizer.pOrangeValue);
                break;
            case 2:
                cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 8)
                    cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pOrangeValue);
                break;
            case 3:
                cLocation.drawArc(uiSizer.rfInner, 240, 330, true, uiSizer.pGreenValue);
                if ((iNewClock >= 1) && (iNewClock <= 7))
                    cLocation.drawArc(uiSizer.rfInner, 45 * iNewClock + 195, 60, true, uiSizer.pOrangeValue);
                break;
            case 4:
                cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 8)
                    cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pOrangeValue);
                break;
            default:
                setScreen(38);
                break;
        }

        // The number path and labels are drawn again after the coloured arcs so the highlight does
        // not cover them.
        cLocation.drawPath(uiSizer.pthClockNums, uiSizer.pClock);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        ImageView iv = (ImageView) mainActivity.findViewById(R.id.window_location_test);
        // Only invalidates the view. The texts below are still updated when the view is absent.
        if (iv != null)
            iv.invalidate();

        // Steps 0 to 3 always show the timer, and step 3 also shows the chosen frequency.
        if (iFqSelectorStep < 4) {
            tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");

            if (iFqSelectorStep == 3) {
                tvValue4.setVisibility(View.VISIBLE);
                tvHeader4.setVisibility(View.VISIBLE);
                tvValue4.setText(sFQ);

            } else {
                tvValue4.setVisibility(View.INVISIBLE);
                tvHeader4.setVisibility(View.INVISIBLE);
            }
        } else {
            tvValue4.setVisibility(View.INVISIBLE);
            tvHeader4.setVisibility(View.INVISIBLE);
            if ((iNewClock == 8))
                tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");
            else {
                String sTmp = "------";
                tvValue1.setText(sTmp);
            }
        }
        tvValue3.setText(iFqSelectorCancelTimer + "");
        Log.d("REDRAW FQ SCREEN", "DA END");
    }

    public static void redraw_fq_selector() {
        Log.d("REDRAW FQ SCREEN", "BEGIN");
        if (!uiSizer.Calculated)
            return;
        if (bLocation == null)
            return;
        TextView tvHeader1 = (TextView) mainActivity.findViewById(R.id.header1);
        TextView tvHeader3 = (TextView) mainActivity.findViewById(R.id.header3);
        TextView tvHeader4 = (TextView) mainActivity.findViewById(R.id.header4);
        TextView tvValue1 = (TextView) mainActivity.findViewById(R.id.value1);
        TextView tvValue3 = (TextView) mainActivity.findViewById(R.id.value3);
        TextView tvValue4 = (TextView) mainActivity.findViewById(R.id.value4);
        bLocation.prepareToDraw();
        cLocation.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        cLocation.drawArc(uiSizer.rfOuter, 0, 360, true, pWhite);
        if (iClock >= 0)
            cLocation.drawArc(uiSizer.rfOuter, (iClock * 15 - 105), 30, true, uiSizer.pClockArrow);
        cLocation.drawArc(uiSizer.rfOuter, -15, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 45, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 105, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 165, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 225, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 285, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 345, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfInner, 0, 360, true, pWhite);
        // Halving and then taking modulo 12 folds the pointer onto 12 hours, e.g. iClock 25 gives
        // 12 and then 0.
        int iNewClock = (int) ((iClock >> 1)) % 12;
        // green: target sector of the current step, orange: pointer is inside it
        switch (iFqSelectorStep) {
            case 0:
                cLocation.drawArc(uiSizer.rfInner, 195, 45, true, uiSizer.pGreenValue);
                if (iNewClock == 10)
                    cLocation.drawArc(uiSizer.rfInner, 195, 45, true, uiSizer.pOrangeValue);
                break;
            case 1:
                cLocation.drawArc(uiSizer.rfInner, -45, 45, true, uiSizer.pGreenValue);
                if (iNewClock == 2)
                    cLocation.drawArc(uiSizer.rfInner, -45, 45, true, uiSizer.pOrangeValue);
                break;
            case 2:
                cLocation.drawArc(uiSizer.rfInner, 105, 45, true, uiSizer.pGreenValue);
                if (iNewClock == 7)
                    cLocation.drawArc(uiSizer.rfInner, 105, 45, true, uiSizer.pOrangeValue);
                break;
            case 3:
                cLocation.drawArc(uiSizer.rfInner, -105, 225, true, uiSizer.pGreenValue);
                if ((iNewClock >= 0) && (iNewClock <= 6))
                    cLocation.drawArc(uiSizer.rfInner, 30 * iNewClock - 105, 45, true, uiSizer.pOrangeValue);
                break;
            case 4:
                // On the last step hours 8, 9 and 10 form one target, 135° to 240°.
                cLocation.drawArc(uiSizer.rfInner, 135, 105, true, uiSizer.pGreenValue);
                // Step 4 shows the timer only while the pointer is in this band. Elsewhere value1
                // shows dashes.
                if ((iNewClock >= 8) && (iNewClock <= 10))
                    cLocation.drawArc(uiSizer.rfInner, 135, 105, true, uiSizer.pOrangeValue);
                break;
            default:
                setScreen(38);
                break;
        }

        cLocation.drawPath(uiSizer.pthClockNums, uiSizer.pClock);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        ImageView iv = (ImageView) mainActivity.findViewById(R.id.window_location_test);
        if (iv != null)
            iv.invalidate();

        if (iFqSelectorStep < 4) {
            tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");

            if (iFqSelectorStep == 3) {
                tvValue4.setVisibility(View.VISIBLE);
                tvHeader4.setVisibility(View.VISIBLE);
                tvValue4.setText(sFQ);

            } else {
                tvValue4.setVisibility(View.INVISIBLE);
                tvHeader4.setVisibility(View.INVISIBLE);
            }
        } else {
            tvValue4.setVisibility(View.INVISIBLE);
            tvHeader4.setVisibility(View.INVISIBLE);
            if ((iNewClock >= 8) && (iNewClock <= 10))
                tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");
            else {
                String sTmp = "------";
                tvValue1.setText(sTmp);
            }
        }
        tvValue3.setText(iFqSelectorCancelTimer + "");
        Log.d("REDRAW FQ SCREEN", "DA END");
    }

    public static void redraw() {
        // Only screens 1, 3, 36 and 54 are drawn here. Any other screen returns without touching
        // the bitmap.
        if ((UserInterface.iScreen != 1) && (UserInterface.iScreen != 3) && (UserInterface.iScreen != 36) && (UserInterface.iScreen != 54)) {
            Log.d("redraw", "IS NOT LOCATION SCREEN");
            return;
        }
        try {
            FrameLayout fl = (FrameLayout) mainActivity.findViewById(R.id.miniClock);
            // Screen 3 is skipped while the mini clock is hidden.
            if ((UserInterface.iScreen == 3) && (fl.getVisibility() == View.INVISIBLE)) {
                Log.d("redraw", "MINI CLOCK IS HIDDEN");
                return;
            }
            if (UserInterface.iScreen == 36)
                redraw_fq_selector();
            else if (UserInterface.iScreen == 54)
                redraw_fq_newvision();
            else
                redrawLocationScreen();
            Log.d("redraw", "REDRAW LOCATION SCREEN");
        } catch (Exception ex) {
            Log.d("RedrawError", Log.getStackTraceString(ex));
        }
    }

    public static void setTabletBattery(float f, boolean forceUpdate) {
        // fTabBat of -1 marks the charging icon. A repeat forced call keeps it, and the next
        // normal call always redraws because no level equals -1.
        if (forceUpdate && fTabBat == -1) {
            return;
        }
        // Unchanged levels return early to avoid resetting the same icon.
        if (!forceUpdate && fTabBat == f) {
            return;
        }
        ImageView batComp = (ImageView) mainActivity.findViewById(R.id.battery_comp);
        if (batComp == null) {
            return;
        }
        if (forceUpdate) {
            fTabBat = -1;
            batComp.setImageResource(R.drawable.battery_comp_charge);
        } else {
            // Each threshold is exclusive, e.g. 72 gives battery_comp_5, 65 gives battery_comp_4
            // and 15 gives battery_comp_0.
            if (f > 100) {
                batComp.setImageResource(R.drawable.battery_comp_0);// TODO проверить
            } else if (f > 90) {
                batComp.setImageResource(R.drawable.battery_comp_7);
            } else if (f > 80) {
                batComp.setImageResource(R.drawable.battery_comp_6);
            } else if (f > 65) {
                batComp.setImageResource(R.drawable.battery_comp_5);
            } else if (f > 50) {
                batComp.setImageResource(R.drawable.battery_comp_4);
            } else if (f > 35) {
                batComp.setImageResource(R.drawable.battery_comp_3);
            } else if (f > 25) {
                batComp.setImageResource(R.drawable.battery_comp_2);
            } else if (f > 15) {
                batComp.setImageResource(R.drawable.battery_comp_1);
            } else {
                batComp.setImageResource(R.drawable.battery_comp_0);
            }
            fTabBat = f;
        }
    }

    public static void setChannel(String channel) {
        if (channel == sChannel) {
            return;
        }
        sChannel = channel;
        ImageView imgChannel = (ImageView) mainActivity.findViewById(R.id.btn_switch_channel);
        if (imgChannel == null) {
            return;
        }
        // Only "0" to "3" and "?" have their own icons. Anything else shows signal_x.
        switch (sChannel) {
            case "0":
                imgChannel.setImageResource(R.drawable.signal_0);
                break;
            case "1":
                imgChannel.setImageResource(R.drawable.signal_1);
                break;
            case "2":
                imgChannel.setImageResource(R.drawable.signal_2);
                break;
            case "3":
                imgChannel.setImageResource(R.drawable.signal_3);
                break;
            case "?":
                imgChannel.setImageResource(R.drawable.signal__);
                break;
            default:
                imgChannel.setImageResource(R.drawable.signal_x);
                break;
        }
    }

    public static int getTouchScreenColor(float x, float y) {
        // Points outside the stored width and height count as white, as do any drawing failures
        // below.
        if ((x < 0) || (y < 0) || (x > fWidth) || (y > fHeight)) {
            return Color.WHITE;
        }
        ImageView ivScreen = (ImageView) mainActivity.findViewById(R.id.window_chart_bg_iv);
        if (ivScreen == null) {
            return Color.WHITE;
        }
        try {
            int iWidth = ivScreen.getWidth();
            int iHeight = ivScreen.getHeight();
            // The view is rendered into a fresh bitmap on every call. A zero width or height makes
            // createBitmap throw, which also ends up as white.
            Bitmap bScreen = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
            Canvas cScreen = new Canvas(bScreen);
            // Places the view at the origin so the draw lands at bitmap coordinates matching x and
            // y.
            ivScreen.layout(0, 0, iWidth, iHeight);
            ivScreen.draw(cScreen);
            return bScreen.getPixel((int) x, (int) y);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public static PointD getSelectedDistance() {
        PointD selectedDistance = new PointD(Double.NaN, Double.NaN);
        if ((fStartDistance.x == Double.NaN) || (fFinishDistance.x == Double.NaN) ||
                (fStartDistance.y == Double.NaN) || (fFinishDistance.y == Double.NaN))
            return selectedDistance;
        double dx = Math.abs(fStartDistance.x - fFinishDistance.x);
        double dy = Math.abs(fStartDistance.y - fFinishDistance.y);
        // Start and finish points more than 20 apart on either axis are not treated as a
        // selection, and the result stays NaN.
        if ((dx > 20) || (dy > 20))
            return selectedDistance;
        // The screen offset is divided by zoom and scale, e.g. finish 150, startDistance 50,
        // ZoomXY 2, ScaleX 1 gives 50.
        selectedDistance.x = (fFinishDistance.x - startDistance) / ZoomXY / ScaleX;
        // Depth grows as screen y shrinks, e.g. startDepth 300, finish 100, ZoomXY 2, ScaleY 10
        // gives 10.
        selectedDistance.y = (startDepth - fFinishDistance.y) / ZoomXY / ScaleY;
        return selectedDistance;
    }

    public static int getClickColor() {
        return iStartColor;
    }


    //  ====================================================================
    //	=						S C R E E N S								=
    //	====================================================================

    static ArrayList<Integer> alPrevScreen = new ArrayList<Integer>();


    static DataNote tmpDataNote = null;

    public static void takeAShot(DataNote dn) {
        // Kept for screen 6, which is entered with false, unlike the one-argument setScreen that
        // passes true.
        tmpDataNote = dn;
        setScreen(6, false);
    }






    private static void resetScreen(int iNewScreen) {
        setScreen(iNewScreen);
        // Cleared after the switch, so the new screen starts with an empty history.
        alPrevScreen.clear();
    }

    private static void refreshScreen() {
        // Re-enters the current screen with false.
        setScreen(iScreen, false);
    }

    private static void returnBack() {
        int iALsize = alPrevScreen.size();
        // An empty history falls back to screen 21.
        if (iALsize < 1) {// no stored previous screen - go to screen 21
            setScreen(21);
            return;
        }
        int iNewScreen = alPrevScreen.get(iALsize - 1);
        // The entry is removed before switching, and setScreen is called with false.
        alPrevScreen.remove(iALsize - 1);
        setScreen(iNewScreen, false);
    }





    private static void setScreen(int iNewScreen) {
        setScreen(iNewScreen, true);
    }

    public static void setSyncroScreen() {
        setInformerText(getStr(R.string.sSyncro));
    }
}
