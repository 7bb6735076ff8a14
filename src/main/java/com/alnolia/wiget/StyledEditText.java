/*
 * Adds nothing to EditText: each of the three constructors passes its arguments straight to the
 * matching EditText constructor.
 */
package com.alnolia.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class StyledEditText extends EditText
{

   public StyledEditText(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   public StyledEditText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public StyledEditText(Context context)
   {
      super(context);
   }

}
