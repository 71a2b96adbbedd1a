/*
 * Applies asset fonts to views and generates CSS @font-face rules. Both look up a "family.variant"
 * name such as Roboto.Bold in FontVariants.fontMap to find an asset path. setFont walks a view
 * tree and swaps each text view's typeface through loadTypeface, which caches created typefaces by
 * that name.
 */
package com.fennovel.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.android.util.RMFontUtils.RMCustomTypeface.FontTypes;
import com.fennovel.android.utils.FontVariants;

import java.util.HashMap;
import java.util.Map;

public class RMFontUtils {

  /**
   * Keyed by "family.variant", so each asset font is created once and then reused.
   */
  private static Map<String, Typeface> typefaceCache = new HashMap<>();


  public static class RMCustomTypeface {
  	
  	/**
  	 * These defaults are public and non-final, so they can be reassigned at runtime.
  	 */
  	public static String DEFAULT_FONT = "Roboto";
	
	public static String CONTENT_FONT = "Roboto";
	public static String HTML_CONTENT_FONT = "Roboto";
	
	public static interface FontTypes {
		public static String LIGHT  = "Light";
		public static String ITALIC = "Italic";
		public static String BOLD   = "Bold";
		public static String BOLD_ITALIC = "Bold-Italic";
	}
  }

  //FONT.VARIANT 
  //Roboto.Bold 
  //Roboto.Italic
  //Roboto.Bold-Italic
  
  private static Typeface loadTypeface(Context context,String font,Typeface typeface) {
  	// Only a bold style maps to the Bold variant; normal, italic, bold-italic and a null typeface
  	// all fall to Light, so Typeface.BOLD_ITALIC with "Roboto" looks up "Roboto.Light".
  	String  fontType  = FontTypes.LIGHT;
  	if(typeface!=null) {
	  	switch (typeface.getStyle()) {
	  	  case Typeface.BOLD:
	  		  fontType = FontTypes.BOLD;
	  		  break;
	  	  case Typeface.ITALIC:
	  	  default:
	  	  	break;
	  	}
  	}
  	
	String fontName       = font + "." + fontType;
	String fontPath       = null;
	
  	if(FontVariants.fontMap!=null){
  		fontPath = FontVariants.fontMap.get(fontName);
  	}
  	// With no mapping this returns null, and setFont then leaves the view's typeface unchanged.
  	if(fontPath  == null)
  		return null;
  	if(!typefaceCache.containsKey(fontName)) { 
  		Typeface  typeT = Typeface.createFromAsset(context.getAssets(), fontPath);
  		typefaceCache.put(fontName, typeT);  
  	}
  	return typefaceCache.get(fontName);
  }
  public static void setFont(Context context,View[] views,String fontName) {
	  for(View view:views)
		  setFont(context, view, fontName);
	
  }
  public static void setFont(Context context,View rootView,String fontName) {
  	
  	// Without a font map, no view is changed.
  	if(FontVariants.fontMap==null)
  		return;
  	
    // Recurses through ViewGroups; only leaves are checked for text views.
    if (rootView instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
        setFont(context,((ViewGroup) rootView).getChildAt(i),fontName);
      }
    }
    else {
      if (rootView instanceof TextView) {
      	Typeface  typeT = loadTypeface(context, fontName,((TextView)rootView).getTypeface());
      	if(typeT!=null)
      		((TextView) rootView).setTypeface(typeT);
      }
      else if (rootView instanceof Button) {
      	Typeface  typeT = loadTypeface(context,fontName,((Button)rootView).getTypeface());
      	if(typeT!=null)
      		((Button) rootView).setTypeface(typeT);
        
      }
    }
  }
  
  public static String getCSSFontFace(String fontFamily,String type){

  	// Weight is 700 for Bold and Bold-Italic, else 400; style is italic for Italic and
  	// Bold-Italic. Example: ("Roboto", "Bold") looks up Roboto.Bold and emits font-style normal
  	// with font-weight 700.
  	int 	 fontWeight = 400; //Normal
  	
  	if(type.equals(FontTypes.BOLD) || type.equals(FontTypes.BOLD_ITALIC)) {
  		fontWeight = 700;//Bold
  	}
  	
    String fontName       = fontFamily + "." + type;
    String fontPath       = null;
    
    if(FontVariants.fontMap!=null){
      fontPath = FontVariants.fontMap.get(fontName);
    }
    
    // No mapped path yields an empty string, so no rule is emitted.
    return Utils.isEmpty(fontPath)?"":
    "@font-face {font-family: '"+fontFamily+"';"+
	"font-style: "+(type.equals(FontTypes.ITALIC) || type.equals(FontTypes.BOLD_ITALIC)?"italic":"normal")+";"+
	"font-weight: "+fontWeight+";"+
	"src: url(file:///android_asset/"+fontPath+");"+
    "}";
  }

}
