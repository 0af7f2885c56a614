package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * This class wraps the Android Toast class.
 * This class also controls the Toast instance.
 *
 */  
public class ZCToast{

  /**
   * A weak reference lets the last shown toast be cancelled without keeping it alive. volatile
   * makes the latest assignment visible across threads.
   */
  private static volatile WeakReference<ZCToast> weakZCToast;
  private static ZCToast getGlobalZCToast(){
      if(weakZCToast == null) {
          return null;
      }
      return weakZCToast.get();
  }

  private static void setGlobalZCToast(ZCToast zCToastToSet){
      // Each show replaces the reference, so only the most recently shown toast is tracked.
      weakZCToast = new WeakReference<>(zCToastToSet);
  }

  private Toast internalToast;

  private ZCToast(Toast toast){
    // Fails fast, because every method dereferences internalToast.
    if(toast == null){
      throw new NullPointerException("ZCToast.ZCToast(Toast) requires a non-null parameter.");
    }

    internalToast = toast;

    // Tint the toast's background and text.
    setView(internalToast);
  }

  /**
   * Wrapped Toast class methods. You should use these methods
   * instead of methods in Toast class, to prevent multiple toasts
   * from appearing in synchronous sequence!!!
   */

  @SuppressLint("ShowToast")
  public static ZCToast makeText(Context context, CharSequence text, int duration){
      return new ZCToast(Toast.makeText(context, text, duration));
  }


  public void cancel(){
      internalToast.cancel();
  }

  public void show(){
      show(true);
  }

  /**
   * Passing false leaves the current toast showing, but this toast still becomes the tracked one.
   */
  public void show(boolean isCancelCurrentZCToast) {
      if(isCancelCurrentZCToast) {
          // Cancel the previous ZCToast being displayed using the global static weakref.
          ZCToast zCToastBeingDisplayed = getGlobalZCToast();
          // Null when no toast was shown yet or the last one was collected. It can be this same
          // instance if show is called twice.
          if (zCToastBeingDisplayed != null) {
              zCToastBeingDisplayed.cancel();
          }
      }

    // Register this ZCToast so that it can be cancelled from other class objects.
    setGlobalZCToast(this);

    // Show this internal toast
    internalToast.show();
  }

    /**
     * This method tints the Toast view's background and sets
     * the color of its message TextView.
     */
  private void setView(Toast toast){
    // The actual Toast inflated view.
    View view = toast.getView();
    // A text toast has no view from target SDK 30 on: the system draws it.
    if (view == null) {
      return;
    }

    // Set the background color of the toast view.
    view.getBackground().setColorFilter(Color.argb(150, 0, 0,0), PorterDuff.Mode.SRC_IN);

    // Set the text color.
    TextView textView = (TextView) view.findViewById(android.R.id.message);
    textView.setTextColor(Color.parseColor("#FFFFFF"));
  }
}
