package com.zoho.creator.form;

class FormFragment$30$2
  implements Runnable
{
  final FormFragment$30 clickListener;

  FormFragment$30$2(FormFragment$30 clickListener)
  {
    this.clickListener = clickListener;
  }
  
  /**
   * Undoes the disabling done at the start of FormFragment$30.onClick.
   */
  public void run()
  {
    this.clickListener.recordsValueLayout.setEnabled(true);
    this.clickListener.recordValuesTextView.setEnabled(true);
  }
}
