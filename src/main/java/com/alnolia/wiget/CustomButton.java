/*
 * Drops repeat taps. The first click goes to the registered OneClickListener, then further clicks
 * are blocked for 450 ms and MainActivity.BackControlFlag is cleared for 200 ms. Handler callbacks
 * posted on the clicking thread restore each flag.
 */
package com.alnolia.wiget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.utils.Logger;

/**
 * 이중 클릭을 막기위한 컨트롤
 * */
public class CustomButton extends Button implements View.OnClickListener
{
   /**
    * Gate checked in onClick; false while the guard window runs.
    */
   boolean TabFlag = true;
   /** 더블탭 방지를 위한 시간 기준 */
   private static final int DOUBLE_TAB_GUARD_TIME = 450;
   private static final int BACK_KEY_GUARD_TIME = 200;

   private OneClickListener mListener;

   public void setOnOneClickListener(OneClickListener listener)
   {
      mListener = listener;
   }

   public CustomButton(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

   public CustomButton(Context context)
   {
      super(context);
      init(); 
   }

   private void init()
   {
      // Registering itself sends every click through the guard, but a later setOnClickListener
      // call would replace it and bypass the guard.
      setOnClickListener(this);
   }

   @Override
   public void onClick(View v)
   {
      // Example: taps at 0 ms and 300 ms deliver only the first, and a tap at 500 ms is delivered
      // again.
      if (TabFlag)
      {
         if (mListener != null)
         {
            mListener.oneClick(v);
         }
         MainActivity.BackControlFlag = false;
         TabFlag = false;

         new Handler().postDelayed(new Runnable()
         {
            @Override
            public void run()
            {
               Logger.d("double", "btn reset");
               TabFlag = true;
            }
         }, DOUBLE_TAB_GUARD_TIME);
         new Handler().postDelayed(new Runnable()
         {
            @Override
            public void run()
            {
               Logger.d("double", "btn reset");
               MainActivity.BackControlFlag = true;
            }
         }, BACK_KEY_GUARD_TIME);
      }
      else
      {
         Logger.d("double", "double guard.");
      }
   }

   public interface OneClickListener
   {
      public void oneClick(View v);
   }
}
