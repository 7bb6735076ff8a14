/*
 * TextView whose setFace reads textSize and textStyle from the style referenced by the given
 * attributes into fields, then applies the passed Typeface.
 */
package com.alnolia.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom Font가 적용된 TextView 
 * */
public class StyledTextView extends TextView
{
   int textSize;
   int styleIndex;

   public StyledTextView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   public void setFace(Context context, AttributeSet attrs, Typeface tf)
   {
      // The int array fixes the TypedArray indexes: 0 textSize, 1 typeface, 2 textStyle, 3
      // textColor.
      TypedArray a = context.obtainStyledAttributes(attrs.getStyleAttribute(),
            new int[] { android.R.attr.textSize, android.R.attr.typeface,
                  android.R.attr.textStyle, android.R.attr.textColor });
      if (a != null)
      {
         a.getColorStateList(3);
         // textSize is its own default, so it stays unchanged when the style sets none, while
         // styleIndex becomes -1 in that case.
         textSize = a.getDimensionPixelSize(0, textSize);
         a.getInt(1, -1);
         styleIndex = a.getInt(2, -1);
         a.recycle();
      }
      Typeface.defaultFromStyle(styleIndex);

      setTypeface(tf);
   }

   public StyledTextView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

}
