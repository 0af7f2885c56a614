/*
 * Handles a tap on one subform entry row by opening or closing it through timed posts. On click it
 * disables the row's value views and records the row's index in the entries container. It then
 * posts a SubformEntryToggler to do the toggle, and a SubformEntryReenabler to turn the views back
 * on after the animation. The fields below are shared with both runnables, which read them later.
 */
package com.zoho.creator.form;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.creator.uibase.ProximaNovaTextView;

class SubformEntryClickListener
  implements View.OnClickListener
{
  /**
   * The toggler and reenabler reach the fragment and every view through these fields, so the
   * fields must stay the same for the life of the listener.
   */
  final FormFragment fragment;
  final LinearLayout recordsValueLayout;
  final ProximaNovaTextView recordValuesTextView;
  final LinearLayout containerSubformEntries;
  final LinearLayout subFormEntrieLayout;
  final LinearLayout subFormFieldsLinearLayout;

  SubformEntryClickListener(FormFragment fragment, LinearLayout recordsValueLayout, ProximaNovaTextView recordValuesTextView, LinearLayout containerSubformEntries, LinearLayout subFormEntrieLayout, LinearLayout subFormFieldsLinearLayout)
  {
    this.fragment = fragment;
    this.recordsValueLayout = recordsValueLayout;
    this.recordValuesTextView = recordValuesTextView;
    this.containerSubformEntries = containerSubformEntries;
    this.subFormEntrieLayout = subFormEntrieLayout;
    this.subFormFieldsLinearLayout = subFormFieldsLinearLayout;
  }
  
  public void onClick(View v)
  {
    // Disabling both views blocks repeat taps while a toggle is still pending or animating.
    this.recordsValueLayout.setEnabled(false);
    this.recordValuesTextView.setEnabled(false);
    
    // The toggler treats this child index as the record index in baseSubFormField, so rows in the
    // container must stay in the same order as the subform entries.
    int position = this.containerSubformEntries.indexOfChild(this.subFormEntrieLayout);
    
    int delay = 0;
    if (this.containerSubformEntries.getFocusedChild() != null)
    {
      this.fragment.requestFocusToParent();
      // Focus is first moved off the entry's fields, and the toggle waits 50 ms for that to take
      // effect. With no focused child, the toggle is posted with no delay.
      delay = 50;
    }
    Handler handlerTemp = new Handler();
    handlerTemp.postDelayed(new SubformEntryToggler(this, position), delay);
    // Re-enable the entry once the collapse or expand animation is over.
    int duration = 520;
    // The check runs before the toggler, which is only posted, so it sees the state before the
    // toggle. Collapsing takes 300 ms and expanding 520 ms. Example: with a focused child while
    // collapsing, the toggle runs at 50 ms and the views are re-enabled at 350 ms.
    if (this.subFormFieldsLinearLayout.getVisibility() == View.VISIBLE) {
      duration = 300;
    }
    Handler handlerTemp1 = new Handler();
    handlerTemp1.postDelayed(new SubformEntryReenabler(this), delay + duration);
  }
}
