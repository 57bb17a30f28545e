package ru.valbetix.snsvision;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Static holder for the screen state and drawing code. mainActivity, mainResources, uiSizer and
 * the bitmaps with their canvases must be assigned before any setter or redraw runs, because none
 * of these methods check them for null.
 */
public class UserInterface
{
  // member variables

  public static UI_Size uiSizer                      =null ;
  
  static MainActivity   mainActivity                 =null ; // main activity as 'this' for temp alarm support

  static Resources      mainResources                =null ; // main activity resources for localization

  static Bitmap         bImageU                      =null ;
  static Bitmap         bImageF                      =null ;
  static Canvas         cImageU                      =null ;
  static Canvas         cImageF                      =null ;
  static Bitmap         bLocation                    =null ;
  static Canvas         cLocation                    =null ;

  // chart zoom buttons

  static View.OnClickListener oclZoomIn =new View.OnClickListener()
  {
    @Override
    public void onClick( View view )
    {
      // Zoom in divides by 0.8 and zoom out multiplies by 0.8, so one press of each returns to the
      // same scale apart from float rounding. Both values are scaled together so their ratio is
      // kept.
      ZoomXY        /=0.8 ;
      startDistance /=0.8 ;
      refreshChart() ;
    }
  } ;

  static View.OnClickListener oclZoomOut =new View.OnClickListener()
  {
    @Override
    public void onClick( View view )
    {
      ZoomXY        *=0.8 ;
      startDistance *=0.8 ;
      refreshChart() ;
    }
  } ;

  private static float  fClockCenterX                   =514 ; 
  private static float  fClockCenterY                   =400 ; 

  private static float  fLilCntRadius                   =15 ;
  private static float  fBigCntRadius                   =45 ;
  private static float  fLilClkRadius                   =161 ; 
  private static float  fBigClkRadius                   =217 ; 

  private static float  fLocationLineHalf               =270 ;
  private static float  fLineDegree                     =0 ;
  private static float  fVertical                       =0f ;
  private static float  fHorizontal                     =0 ;
  private static int    iZone                           =33 ; 
  private static float  fClock                          =0 ; 
  private static int    iClock                          =0 ; 

  private static boolean bIsInverse                     =false ;

  // fonts variables

  private static int     iHeaderFontSize                 =30 ;  
  private static int     iValueFontSize                  =70 ;
  private static int     iFooterFontSize                 =30 ;

  // Temperature alarm members

  public static boolean bOverTemp                     =false ;  
  public static int     iOverTempCounter              =0 ;
  public static int     iOverTempMute                 =0 ;
  static SoundPool      sPool                         =null ;
  static int            alarmId                       =0 ;

  // paints for drawing with Canvas

  static Paint          pBlack                        =null ;
  static Paint          pWhite                        =null ;
  static Paint          pWhiteBG                      =null ;
  static Paint          pBG                           =null ;
  static Paint          pGray                         =null ;
  static Paint          pLightGray                    =null ;
  static Paint          pDarkGray                     =null ;
  static Paint          pGreen                        =null ;
  static Paint          pLocationLine                 =null ;
  static Paint          pBeige                        =null ;

  static int            RowShapeId                    =R.drawable.rowshape_i ;

  /**
   * Meant to be called repeatedly while over temperature. Each group of four calls plays the sound
   * once and shows the value green on one call and orange on the other three, so the value blinks.
   */
  public static void playTempAlarm()
  {
    // Below the limit, the mute count and the phase are reset, so the next alarm starts fresh and
    // the first sound comes on the fourth call.
    if ( !bOverTemp )
    {
      iOverTempMute    =0 ;
      iOverTempCounter =0 ;
      return ;
    }

    // Phase cycles 1, 2, 3, 0. The sound and the green colour happen only on phase 0.
    iOverTempCounter  =( iOverTempCounter+1 ) % 4 ;

    TextView tvTemp =(TextView )mainActivity.findViewById( R.id.value1 ) ;
    if ( tvTemp == null  ) return ; 

    if ( iOverTempCounter == 0 )
    {
      // init sound pool

      if ( sPool == null )
      {
        AudioAttributes attrs =new AudioAttributes.Builder().setUsage(4 /*AudioAttributes.USAGE_ALARM*/ ).setContentType( 4 /*AudioAttributes.CONTENT_TYPE_SONIFICATION*/ ).build() ;
        sPool                 =new SoundPool.Builder().setAudioAttributes( attrs ).build() ;
        alarmId               =sPool.load( mainActivity.getBaseContext(), R.raw.alarm_t, 1 );
      }
      
      // mute sound for a while

      if ( iOverTempMute > 0 )
      {
        iOverTempMute-- ;
      }
      else
      {
        sPool.play( alarmId, 1, 1, 0, 0, 1 ) ;
      }

      tvTemp.setTextColor( uiSizer.pGreenValue.getColor() ) ;
    }
    else
    {
      tvTemp.setTextColor( uiSizer.pOrangeValue.getColor() ) ;
    }
  }

  // functions to set values into UI members

  private static String sTemperature ="" ;
  private static String sDepth      ="" ;
  private static String sFutureDepth="" ;
  private static String sIncline    ="" ;
  private static String sDistance   ="" ;

  public static int     iScreen     =1 ;

  public static void setProbeTemperature( int probe_temperature )
  {
    // Readings outside -20..100 show dashes and leave bOverTemp as it was.
    if ( probe_temperature < -20 || probe_temperature > 100 )
    {
      sTemperature ="---°C" ;
    }
    else
    {
      // 45 °C itself already counts as over temperature.
      if ( probe_temperature >= 45 ) bOverTemp =true ;
                                else bOverTemp =false ;

      sTemperature =probe_temperature+"°C" ;
    }

    TextView tvTemp =(TextView )mainActivity.findViewById( R.id.value1 ) ;
    if ( tvTemp == null  ) return ; 

    // The cached string is always updated so redraws use it. The text view is only written on
    // screens 1 and 3.
    if ( iScreen == 1 || iScreen == 3 )
    {
      tvTemp.setText( sTemperature ) ; 
      // While over temperature, playTempAlarm sets the colour, so this line does not override the
      // blink.
      if ( !bOverTemp )
      {
              tvTemp.setTextColor( uiSizer.pGreenValue.getColor() ) ;
      }
    }
  }

  public static void setDepth(String sStartDepth, boolean bIsCurrentTarget )
  {
    sDepth         =sStartDepth ;
    sFutureDepth   ="" ;

    // redrawForeground chooses the single-line depth layout when sFutureDepth holds this marker.
    if ( bIsCurrentTarget ) sFutureDepth   ="(TARGET)" ;

    TextView tvDepth =(TextView )mainActivity.findViewById( R.id.value4 ) ;
  
    if ( iScreen == 1 || iScreen == 3 )
    {
      // value4 shows the depth only for the current target and dashes otherwise. value5 below
      // always shows the depth.
      if ( bIsCurrentTarget )
      {
        if ( tvDepth != null  ) tvDepth.setText( sDepth ) ; 
      }
      else 
      {
        if ( tvDepth != null  ) tvDepth.setText( "------" ) ; 
      }
    }

    TextView tvdbg =(TextView )mainActivity.findViewById( R.id.value5 ) ;
    if ( tvdbg == null  ) return ; 

    if ( iScreen == 1 || iScreen == 3 )
    {
      tvdbg.setText( sDepth ) ; 
    }
  }

  public static void setFutureDepth(String sNextDepth )
  {
    sFutureDepth   =sNextDepth ;

    TextView tvDepth =(TextView )mainActivity.findViewById( R.id.value4 ) ;
    if ( tvDepth == null  ) return ; 
  
    if ( iScreen == 1 || iScreen == 3 )
    {
      tvDepth.setText( sFutureDepth ) ; 
    }
  }

  // draw functions

  public static void DEMO_Step()
  {
    fClock+= 3 ;
    // 3° per step gives a full turn every 120 steps. At each turn iZone alternates between 32 and
    // 34.
    if ( fClock >= 360  ) { fClock=0 ; if ( iZone==32 ) iZone=34 ; else iZone=32 ; }

    fVertical += uiSizer.fCrossScale*3 ;
    // The offsets sweep from -63*fCrossScale to +63*fCrossScale in steps of 3*fCrossScale, then
    // wrap back to the negative end.
    if ( fVertical > uiSizer.fCrossScale*63 ) fVertical=0-uiSizer.fCrossScale*63 ;
    fHorizontal += uiSizer.fCrossScale*3 ;
    if ( fHorizontal > uiSizer.fCrossScale*63 ) fHorizontal=0-uiSizer.fCrossScale*63 ;

    fLineDegree+= 3 ;
    if ( fLineDegree > 63  ) { fLineDegree=0-63 ; }

    redraw() ;
  }

  public static void  setInverse( boolean b_Inverse )
  {
    bIsInverse=b_Inverse ;

    // Every paint is rebuilt on each call, so a Paint reference taken before this call keeps its
    // old colour.
    pBlack       =new Paint() ; pBlack.setStyle   ( Paint.Style.FILL ) ; pBlack.setTextSize( 30 ) ; pBlack.setAntiAlias( true );
    pWhite       =new Paint() ; pWhite.setStyle   ( Paint.Style.FILL ) ; pWhite.setAntiAlias( true );
    pWhiteBG     =new Paint() ; pWhiteBG.setStyle ( Paint.Style.FILL ) ; pWhiteBG.setAntiAlias( true );
    pBeige       =new Paint() ; pBeige.setStyle   ( Paint.Style.FILL ) ; pBeige.setAntiAlias( true );
    pBG          =new Paint() ; pBG.setStyle      ( Paint.Style.FILL ) ; pBG.setAntiAlias( true );
    pLightGray   =new Paint() ; pLightGray.setStyle( Paint.Style.FILL) ; pLightGray.setAntiAlias( true );
    pGray        =new Paint() ; pGray.setStyle    ( Paint.Style.FILL ) ; pGray.setAntiAlias( true );
    pDarkGray    =new Paint() ; pDarkGray.setStyle( Paint.Style.FILL ) ; pDarkGray.setAntiAlias( true );
    pGreen       =new Paint() ; pGreen.setStyle   ( Paint.Style.FILL ) ; pGreen.setAntiAlias( true );

    // Dashes are 30 px on and 10 px off.
    pLocationLine=new Paint(); pLocationLine.setPathEffect( new DashPathEffect(new float[] { 30, 10}, 1) ) ;
    pLocationLine.setStrokeWidth( 10 ) ;
    pLocationLine.setStyle( Paint.Style.STROKE) ;
    pLocationLine.setAntiAlias( true );

    if ( !bIsInverse )
    {
      RowShapeId =R.drawable.rowshape_i ;
      pBlack    .setColor( Color.rgb(   0,   0,   0 ) );
      // The uiSizer paints are only recoloured if uiSizer already exists when this runs.
      if ( uiSizer != null )
      {
        uiSizer.pClock           .setColor( Color.rgb(   0,   0,   0 ) );
        uiSizer.pClockText       .setColor( Color.rgb(   0,   0,   0 ) );
        uiSizer.pGreenValue      .setColor( 0xFF006633 );
      }
      // The names stand for roles, not colours: pWhite is the background and pBlack is the
      // foreground. Inverse mode swaps them to black and beige.
      pWhite    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pLightGray.setColor( Color.rgb( 190, 190, 190 ) ); 
      pBeige    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pGray     .setColor( Color.rgb( 127, 127, 127 ) );
      pDarkGray .setColor( Color.rgb(  63,  63,  63 ) );
      pGreen    .setColor( Color.rgb(   0, 255,   0 ) );
      pLocationLine.setColor( Color.rgb( 0, 0, 127 ) );
    }
    else
    {
      RowShapeId =R.drawable.rowshape ;
      if ( uiSizer != null )
      {
        uiSizer.pClock           .setColor( Color.rgb( 243, 236, 220 ) );
        uiSizer.pClockText       .setColor( Color.rgb( 243, 236, 220 ) );
        uiSizer.pGreenValue      .setColor( Color.rgb( 120, 189,  30 ) );
      }
      pBlack    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pWhite    .setColor( Color.rgb(   0,   0,   0 ) ); 
      pLightGray.setColor( Color.rgb(  63,  63,  63 ) ); 
      pBeige    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pGray     .setColor( Color.rgb( 127, 127, 127 ) );
      pDarkGray .setColor( Color.rgb( 190, 190, 190 ) );
      pGreen    .setColor( Color.rgb(   0, 255,   0 ) );
      pLocationLine.setColor( Color.rgb( 0, 0, 127 ) );
    }


    // These views are used without null checks, so the layout must already be inflated. The zoom
    // buttons only get their listeners once this has run.
    TextView tvInformer   =( TextView )mainActivity.findViewById( R.id.tvInformer   );
             tvInformer   .setTextColor( pBeige.getColor() );
    TextView tvProjectName=( TextView )mainActivity.findViewById( R.id.tvProjectName);
             tvProjectName.setTextColor( pBeige.getColor() );

    LinearLayout  llSidebar=( LinearLayout )mainActivity.findViewById( R.id.sidebar);
    FrameLayout  flWindow=( FrameLayout )mainActivity.findViewById( R.id.window);
                       flWindow.setBackgroundColor( pWhite.getColor() );

    ImageView  zim = ( ImageView )mainActivity.findViewById( R.id.window_chart_zoom_in  ) ;
               zim.setImageResource( bIsInverse ? R.drawable.zoomin_i : R.drawable.zoomin ) ;
               zim.setOnClickListener( oclZoomIn  ) ;

    ImageView  zom = ( ImageView )mainActivity.findViewById( R.id.window_chart_zoom_out ) ;
               zom.setImageResource( bIsInverse ? R.drawable.zoomout_i : R.drawable.zoomout ) ;
               zom.setOnClickListener( oclZoomOut ) ;
  }

  private static void WriteValue( Canvas c, String sHeader, String sValue, String sFooter, float x, float y )
  {
    Paint pHeader     =new Paint(); pHeader.setColor( pGray.getColor() ); pHeader.setTextSize( iHeaderFontSize ); pHeader.setAntiAlias( true ); pHeader.setTypeface( Typeface.MONOSPACE );
    Paint pValue      =new Paint(); pValue.setColor( pBlack.getColor() ); pValue.setTextSize( iValueFontSize ); pValue.setAntiAlias( true ); pValue.setTypeface( Typeface.MONOSPACE );
    Paint pFooter     =new Paint(); pFooter.setColor( pBlack.getColor() ); pFooter.setTextSize( iFooterFontSize ); pFooter.setAntiAlias( true ); pFooter.setTypeface( Typeface.MONOSPACE );

    // With sizes 30/70/30, valueHeight = (70+30)/2 = 50 by integer division. The baselines fall at
    // y-20 (header), y+50 (value) and y+80 (footer), all centred on x.
    float valueHeight=(iValueFontSize+iHeaderFontSize)/2 ;
    float footerHeight=valueHeight + iFooterFontSize ;

    c.drawText( sHeader,  x-(pHeader.measureText (sHeader) /2), y+valueHeight-iValueFontSize , pHeader  ) ;
    c.drawText( sValue, x-(pValue.measureText (sValue) /2), y+valueHeight , pValue  ) ;
    c.drawText( sFooter, x-(pFooter.measureText (sFooter) /2), y+footerHeight , pFooter  ) ;
  }

  private static void WriteDoubleValue( Canvas c, String sHeader, String sValue, String sFooter, float x, float y )
  {
    Paint pHeader     =new Paint(); pHeader.setColor( pGray.getColor() ); pHeader.setTextSize( iHeaderFontSize ); pHeader.setAntiAlias( true ); pHeader.setTypeface( Typeface.MONOSPACE );
    Paint pValue      =new Paint(); pValue.setColor( pBlack.getColor() ); pValue.setTextSize( iValueFontSize ); pValue.setAntiAlias( true ); pValue.setTypeface( Typeface.MONOSPACE );
    Paint pFooter     =new Paint(); pFooter.setColor( pWhite.getColor() ); pFooter.setTextSize( iValueFontSize ); pFooter.setAntiAlias( true ); pFooter.setTypeface( Typeface.MONOSPACE );

    float valueHeight=(iValueFontSize+iHeaderFontSize)/2 ;
    // The footer uses the value size. Its box spans y+50..y+120, and the text baseline sits at
    // y+120.
    float footerHeight=valueHeight + iValueFontSize ;

    c.drawText( sHeader,  x-(pHeader.measureText (sHeader) /2), y+valueHeight-iValueFontSize , pHeader  ) ;
    c.drawText( sValue, x-(pValue.measureText  (sValue)  /2), y+valueHeight , pValue  ) ;

    // footer is drawn inverted: background box in value colour, text in background colour
    c.drawRect( x-(pFooter.measureText (sFooter) /2), y+valueHeight, x+(pFooter.measureText (sFooter) /2), y+valueHeight+iValueFontSize , pBlack  ) ;
    c.drawText( sFooter, x-(pFooter.measureText (sFooter) /2), y+footerHeight , pFooter  ) ;
  }

  public static void redrawUnderground()
  {
    RectF rfArc =new RectF() ;
    bImageU.prepareToDraw() ;

    cImageU.drawColor( pWhite.getColor() );

    // big white circle

    rfArc.set( fClockCenterX-fBigClkRadius, fClockCenterY-fBigClkRadius, fClockCenterX+fBigClkRadius, fClockCenterY+fBigClkRadius ) ;
    cImageU.drawArc(         rfArc,   0, 360, true, pWhite     );

    if ( fClock >= 0  )
    {
      // Canvas angles run clockwise from 3 o'clock. A 330° black arc leaves a 30° gap centred at
      // fClock measured from 12 o'clock. For example, fClock=0 draws from -75° to 255°, which
      // leaves the gap at 255..285, the top.
      cImageU.drawArc( rfArc, fClock+(90/6)-90, 330, true, pBlack ) ;
    }
    else
    {
      // A negative fClock draws a full ring with no gap.
      cImageU.drawArc( rfArc,   0, 360, true, pBlack ) ;
    }

    // middle white circle

    rfArc.set( fClockCenterX-fLilClkRadius, fClockCenterY-fLilClkRadius, fClockCenterX+fLilClkRadius, fClockCenterY+fLilClkRadius ) ;
    // This covers the centre, so only the ring between radii 161 and 217 keeps the black arc.
    cImageU.drawArc(         rfArc,   0, 360, true, pWhite    );

    // vertical offset

    rfArc.set( 
       fClockCenterX-fBigCntRadius-Math.abs( fVertical ), fClockCenterY-fBigCntRadius-Math.abs( fVertical ),
       fClockCenterX+fBigCntRadius+Math.abs( fVertical ), fClockCenterY+fBigCntRadius+Math.abs( fVertical ) ) ;

    // The wedge radius grows with |fVertical|. Positive values point up (225..315) and negative
    // values point down (45..135).
    if ( fVertical >= 0  )
    {
      cImageU.drawArc(   rfArc, 225, 90,  true, pBlack     );
    }
    else
    {
      cImageU.drawArc(   rfArc,  45, 90,  true, pBlack     );
    }

    // The horizontal wedge exists only in zone 32. Positive values point right (-45..45) and
    // negative values point left (135..225).
    if ( iZone == 32 )
    {
      // horizontal offset

      rfArc.set( 
         fClockCenterX-fBigCntRadius-Math.abs( fHorizontal ), fClockCenterY-fBigCntRadius-Math.abs( fHorizontal ),
         fClockCenterX+fBigCntRadius+Math.abs( fHorizontal ), fClockCenterY+fBigCntRadius+Math.abs( fHorizontal ) ) ;

      if ( fHorizontal >= 0  )
      {
        cImageU.drawArc( rfArc, -45, 90,  true, pBlack     );
      }
      else
      {
        cImageU.drawArc( rfArc, 135, 90,  true, pBlack     );
      }
    }

    ImageView iv =( ImageView )mainActivity.findViewById( R.id.window_location_underground_iv ) ;
    iv.invalidate() ;

  }

  public static void redrawForeground()
  {
    RectF rfArc   =new RectF() ;

    float posX    =0 ;
    float posY    =0 ;

    bImageF.prepareToDraw() ;

    // Cleared to transparent so the underground bitmap shows through.
    cImageF.drawColor( 0, PorterDuff.Mode.CLEAR );

    // The green centre dot appears only when both offsets are exactly zero.
    if ( fVertical == 0 && fHorizontal == 0 )
    {
      rfArc.set( fClockCenterX-fLilCntRadius, fClockCenterY-fLilCntRadius, fClockCenterX+fLilCntRadius, fClockCenterY+fLilCntRadius ) ;
      cImageF.drawArc(     rfArc,   0, 360, true, pGreen );

    }

    // Four readings in a 2×2 grid: columns at x=150 and 870, rows at y=140 and 490.
    WriteValue( cImageF, mainResources.getString( R.string.sTemperature )   , sTemperature, ""            , posX+150+0    , posY+0+140 );

    if ( sFutureDepth == "(TARGET)" )
    {
      WriteValue( cImageF, mainResources.getString( R.string.sDepth )          , sDepth     , sFutureDepth, posX+150+720 , posY+0+140 );
    }
    else if ( sFutureDepth != "" )
    {
      WriteDoubleValue( cImageF, mainResources.getString( R.string.sDepth )          , sDepth     , sFutureDepth, posX+150+720 , posY+0+140 );
    }
    else
    {
      WriteValue( cImageF, mainResources.getString( R.string.sDepth )          , sDepth     , "", posX+150+720 , posY+0+140 );
    }

    posY= 350 ;

    WriteValue( cImageF, mainResources.getString( R.string.sIncline )   , sIncline, "", posX+150+0    , posY+0+140 );
    WriteValue( cImageF, mainResources.getString( R.string.sDistance ) , sDistance, "" , posX+150+720   , posY+0+140 );

    if ( iZone == 34 )
    {
      // Rotating back by the same angle restores the canvas for the next redraw.
      cImageF.rotate( 0-fLineDegree, fClockCenterX, fClockCenterY ) ;
      cImageF.drawLine( fClockCenterX, fClockCenterY-fLocationLineHalf, fClockCenterX, fClockCenterY+fLocationLineHalf, pLocationLine ) ;
      cImageF.rotate( fLineDegree, fClockCenterX, fClockCenterY ) ;
    }
    ImageView iv =( ImageView )mainActivity.findViewById( R.id.window_location_underground_iv ) ;
    iv.invalidate() ;


  }

  public static void redrawLocationScreen()
  {

    Log.d( "REDRAW LOCATION SCREEN", "BEGIN" ) ;

    // Does nothing until the sizes are calculated and the bitmap exists. uiSizer itself must not
    // be null.
    if ( !uiSizer.Calculated ) return ;
    if ( bLocation == null ) return ;

    // Screens 36 and 54 have their own drawing and skip the clock.
    if ( iScreen == 36  )
    {
      redraw_fq_selector() ;
      return ;
    }
    if ( iScreen == 54  )
    {
      redraw_fq_newvision() ;
      return ;
    }

    bLocation.prepareToDraw() ;

    cLocation.drawColor( 0, PorterDuff.Mode.CLEAR );

    // The labels are drawn again at the end so they sit above the arcs and paths drawn after this
    // pass.
    cLocation.drawText( "12",  uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText ) ;  
    cLocation.drawText( "9" ,  uiSizer.fClockText3X , uiSizer.fClockText3Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "6" ,  uiSizer.fClockText6X , uiSizer.fClockText6Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "3" ,  uiSizer.fClockText9X , uiSizer.fClockText9Y , uiSizer.pClockText ) ;    

    cLocation.drawArc(   uiSizer.rfOuter, 0, 360,  true, pWhite     );

    // iClock counts 15° steps clockwise from 12 o'clock. For example, 0 covers -105..-75 (top) and
    // 6 covers -15..15 (3 o'clock). A negative iClock hides the marker. The segments below are
    // drawn over it.
    if ( iClock >=0 ) cLocation.drawArc( uiSizer.rfOuter, iClock*15-105, 30,  true, uiSizer.pClockArrow );
    // 30° segments centred every 60° starting at 3 o'clock. The 345° arc covers the same span as
    // the -15° one.
    cLocation.drawArc(               uiSizer.rfOuter, 0-15, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter,  45, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 105, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 165, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 225, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 285, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 345, 30, true, uiSizer.pClock);

    // The inner disc leaves only the outer ring of segments visible.
    cLocation.drawArc(   uiSizer.rfInner, 0, 360,  true, pWhite     );

    if ( MainActivity.config.bCross )
    {
      cLocation.drawPath( uiSizer.getCross( fVertical, fHorizontal, iZone ), uiSizer.pOrangeValue ) ;
      cLocation.drawPath( uiSizer.pthClockGrid, uiSizer.pClock );
    }
    else
    {
      cLocation.drawPath( uiSizer.getBIB( fVertical, fHorizontal, iZone ), uiSizer.pOrangeValue ) ;
      cLocation.drawPath( uiSizer.pthClockBIB, uiSizer.pClock );
    }

    uiSizer.drawLine( cLocation, fHorizontal, iZone ) ;

    cLocation.drawText( "12",  uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText ) ;  
    cLocation.drawText( "9" ,  uiSizer.fClockText3X , uiSizer.fClockText3Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "6" ,  uiSizer.fClockText6X , uiSizer.fClockText6Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "3" ,  uiSizer.fClockText9X , uiSizer.fClockText9Y , uiSizer.pClockText ) ;    


    ImageView           test_iv =( ImageView )mainActivity.findViewById( R.id.window_location_test ) ;
    // The test view may not exist in the layout, so it is checked for null here.
    if ( test_iv != null  ) test_iv.invalidate() ;
  }

}
