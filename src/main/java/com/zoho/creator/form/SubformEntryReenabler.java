package com.zoho.creator.form;

class SubformEntryReenabler
  implements Runnable
{
  final SubformEntryClickListener clickListener;

  SubformEntryReenabler(SubformEntryClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  /**
   * Undoes the disabling done at the start of SubformEntryClickListener.onClick.
   */
  public void run()
  {
    this.clickListener.recordsValueLayout.setEnabled(true);
    this.clickListener.recordValuesTextView.setEnabled(true);
  }
}
