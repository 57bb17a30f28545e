package ru.valbetix.snsvision;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

public class UserInterface
{

    /**
     * Null until assigned; every helper below dereferences it, so set it before the first call.
     */
    static MainActivity mainActivity=null;
    static Resources mainResources=null;
    static Typeface typeFace=null;
    static View.OnClickListener oclExitCancel=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            returnBack();
        }
    };
    /**
     * Null until assigned; setEditTextAndColor reads its color, so set it before that call.
     */
    static Paint pLightGray=null;
    static double ScaleX=1.0;
    public static double ScaleY=10.0;
    static double startDistance=0.0;
    static double startDepth=0.0;
    static boolean bChartInit=false;
    static int iSelectedChart=0;
    static int iSelectedNote=0;
    static PointD selectedPoint=null;
    static PointD landPoint=null;
    static PointD projectPoint=null;
    static PointD wallPoint=null;
    static PointD logPoint=null;
    static Paint pMergeLines=new Paint();
    static Paint pMergeText=new Paint();
    static Paint pEarthLines=new Paint();
    static Paint pProjectLines=new Paint();
    static Paint pWallsLines=new Paint();
    static Paint pCalcLines=new Paint();
    static Paint pCalcPoints=new Paint();
    static Paint pGridLines=new Paint();
    static Paint pFactPoints=new Paint();
    static float fTwoFingersDistation=0.0f;
    static float fSpeedX=0.0f;
    static float fSpeedY=0.0f;
    static float fLastXPosition=0.0f;
    static float fLastYPosition=0.0f;
    static boolean bSwiped=false;
    static boolean bZoomed=false;
    static float fClickX=0.0f;
    static float fClickY=0.0f;

    /**
     * Throws if mainResources has not been assigned yet.
     */
    public static String getStr(int iId)
    {
        return mainResources.getString(iId);
    }

    /**
     * setTextSize(float) takes scaled-pixel units, so the size follows the user's font scale.
     */
    private static TextView setFontSizeAndColor(int iID,float f,int iColor)
    {
        TextView t=(TextView) mainActivity.findViewById(iID);
        t.setTypeface(typeFace,Typeface.BOLD);
        t.setTextSize(f);
        Log.d("SET TEXTSIZE",""+f);
        t.setTextColor(iColor);
        return t;
    }
    private static RadioButton setRadioButtonTextAndColor(View v,int iID,String s,int iColor)
    {
        RadioButton t=(RadioButton) v.findViewById(iID);
        t.setText(s);
        t.setTextColor(iColor);
        t.setTypeface(typeFace);
        return t;
    }

    /**
     * The background comes from pLightGray, not from iColor.
     */
    private static EditText setEditTextAndColor(View v,int iID,String s,int iColor)
    {
        EditText t=(EditText) v.findViewById(iID);
        t.setText(s);
        t.setTextColor(iColor);
        t.setBackgroundColor(pLightGray.getColor());
        t.setTypeface(typeFace);
        return t;
    }

    private static TextView setTextViewAndColor(View v,int iID,String s,int iColor)
    {
        TextView t=(TextView) v.findViewById(iID);
        t.setText(s);
        t.setTextColor(iColor);
        t.setTypeface(typeFace);
        return t;
    }

    // iColor is not applied to the spinner
    private static Spinner setSpinnerAndColor(View v,int iID,int iSelected,int iColor)
    {
        Spinner s=(Spinner) v.findViewById(iID);

        // Negative values become 0, so the -1 from getSpinnerSelectedIndex can be passed back
        // safely.
        s.setSelection(iSelected<0?0:iSelected);

        return s;
    }

    /**
     * Both buttons get oclExitCancel, so the hidden yes button still calls returnBack if made
     * visible before another listener is set.
     */
    private static void ResetYesNoButtons()
    {
        ImageView i=(ImageView)mainActivity.findViewById(R.id.btn_no_button);
        i.setImageResource(R.drawable.back);
        i.setOnClickListener(oclExitCancel);
        i.setVisibility(View.VISIBLE);
        ImageView i2=(ImageView)mainActivity.findViewById(R.id.btn_yes_button);
        i2.setImageResource(R.drawable.correct);
        i2.setVisibility(View.INVISIBLE);
        i2.setOnClickListener(oclExitCancel);

        ImageView i3=(ImageView)mainActivity.findViewById(R.id.img_logo);
        i3.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both buttons; the logo takes their place until ResetYesNoButtons runs.
     */
    private static ImageView showLogo()
    {
        ImageView i1=(ImageView)mainActivity.findViewById(R.id.btn_no_button);
        i1.setVisibility(View.INVISIBLE);
        ImageView i2=(ImageView)mainActivity.findViewById(R.id.btn_yes_button);
        i2.setVisibility(View.INVISIBLE);
        ImageView i3=(ImageView)mainActivity.findViewById(R.id.img_logo);
        i3.setVisibility(View.VISIBLE);

        return i3;
    }

    /**
     * Visibility is left as it was, so after showLogo this button stays hidden.
     */
    private static ImageView setNoButtonOcl(View.OnClickListener oclListener)
    {
        ImageView i=(ImageView)mainActivity.findViewById(R.id.btn_no_button);

        i.setImageResource(R.drawable.cancel);
        i.setOnClickListener(oclListener);



        return i;
    }

    private static ImageView setYesButtonOcl(View.OnClickListener oclListener)
    {
        ImageView i=(ImageView)mainActivity.findViewById(R.id.btn_no_button);
        i.setImageResource(R.drawable.correct);
        i.setOnClickListener(oclListener);
        i.setVisibility(View.VISIBLE);

        return i;
    }

    private static TextView setViewAndColor(View v,int iID,int iColor)
    {
        TextView t=(TextView) v.findViewById(iID);
        t.setTextColor(iColor);
        t.setTypeface(typeFace);
        return t;
    }

    private static View setViewBackgroundColor(int iID,int iColor)
    {
        View t=( View) mainActivity.findViewById(iID);
        t.setBackgroundColor(iColor);
        return t;
    }

    private static RadioButton setRadioButtonOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        RadioButton btn=(RadioButton) v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        btn.setTypeface(typeFace);
        return btn;
    }


    private static Button setButtonOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        Button btn=(Button)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        btn.setTypeface(typeFace);
        return btn;
    }
    private static ImageView setImageOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        ImageView btn=(ImageView)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        return btn;
    }
    private static LinearLayout setLinearLayoutOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        LinearLayout btn=(LinearLayout)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        return btn;
    }
    private static Button setButtonOnClickListenerAndText(View v,int iID,View.OnClickListener oclListener,String strText)
    {
        Button btn=(Button)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        btn.setText(strText);
        btn.setTypeface(typeFace);
        return btn;
    }
    // returns null when the view is missing or is not an EditText
    private static String getValueFromEditTextView(int iID)
    {
        String strVal=null;
        try {
            EditText e=(EditText) mainActivity.findViewById(iID);

            strVal=e.getText().toString();
        }
        catch(Exception e)
        {

        }
        return strVal;
    }
    /**
     * A missing view or a failed cast is silently ignored.
     */
    private static void setValueToEditTextView(int iID,String strValue)
    {
        try {

            EditText e=(EditText) mainActivity.findViewById(iID);

            e.setText(strValue);
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Returns -1 on any failure, and Spinner itself reports -1 when nothing is selected.
     */
    private static int getSpinnerSelectedIndex(int iID)
    {
        int i=-1;
        try
        {
            i=((Spinner) mainActivity.findViewById(iID)).getSelectedItemPosition();
        }
        catch(Exception e)
        {

        }
        return i;
    }


    /**
     * Nothing is caught here: a missing view or a parse error thrown by MyMath reaches the caller.
     */
    private static float getFloatLengthFromEditTextView(int iID)
    {
        float f=0.f;
        String strVal="";
        strVal=((EditText) mainActivity.findViewById(iID)).getText().toString();
        f=MyMath.stringLengthToFloat(strVal);
        Log.d("GetFloat", "" + f);
        return f;
    }
    private static float getFloatValueFromEditTextView(int iID)
    {
        float f=0.f;
        String strVal="";
        try {
            strVal=getValueFromEditTextView(iID);
            // Accepts a decimal comma, so "2,5" parses as 2.5.
            strVal=strVal.replace(',','.');
            f=new Float(strVal);
        }
        catch(Exception e)
        {
            Log.d("getFloatError",""+e.getLocalizedMessage());
            // Returns NaN for empty, unparsable or missing input, so callers must test with
            // Float.isNaN rather than ==.
            return Float.NaN;
        }
        Log.d("GetFloat",""+f);
        return f;
    }
    /**
     * Nothing is caught here, unlike getDoubleValueFromEditTextView.
     */
    private static double getDoubleLengthFromEditTextView(int iID)
    {
        double fd=0.;
        String strVal="";
        strVal=((EditText) mainActivity.findViewById(iID)).getText().toString();
        fd=MyMath.stringLengthToDouble(strVal);
        Log.d("GetDouble", "" + fd);
        return fd;
    }

    private static double getDoubleValueFromEditTextView(int iID)
    {
        double fd=0.;
        String strVal="";
        try {
            strVal=getValueFromEditTextView(iID);
            // Accepts a decimal comma, so "2,5" parses as 2.5. A null from a missing view throws
            // here and ends as NaN.
            strVal=strVal.replace(',','.');
            fd=new Double(strVal);
        }
        catch(Exception e)
        {
            Log.d("getDoubleMeterError",""+e.getLocalizedMessage());
            // NaN marks failure; NaN == NaN is false, so check with Double.isNaN.
            fd=Double.NaN;
        }
        Log.d("GetDouble",""+fd);
        return fd;
    }

    /**
     * There is no comma handling and failure yields 0, so "2,5", an empty field and a real 0 all
     * return 0.
     */
    private static int getIntegerValueFromEditTextView(int iID)
    {
        int i=0;
        String strVal="";
        try {
            strVal=((EditText) mainActivity.findViewById(iID)).getText().toString();
            i=new Integer(strVal);
        }
        catch(Exception e)
        {

            return i;
        }
        return i;
    }


}
