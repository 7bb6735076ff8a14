package com.alnolia.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Adds no drawing of its own. The constructors hand straight to ImageView.
 */
public class CircleImageView extends ImageView
{
   public CircleImageView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   public CircleImageView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public CircleImageView(Context context)
   {
      super(context);
      setMeasuredDimension(MeasureSpec.EXACTLY, MeasureSpec.AT_MOST);
   }
}
