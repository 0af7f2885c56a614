/*
 * Opens a dialog that offers to play or remove the compressed video when its preview image is
 * tapped. The dialog lists two label-and-icon rows through AlertDialogListviewAdapter and has a
 * cancel button that only closes it. VideoPreviewOptionClickListener handles the chosen row and is
 * given the shown dialog so that it can dismiss it.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;

class VideoPreviewClickListener
  implements View.OnClickListener
{
  final CompressedVideoAttacher runnable;

  VideoPreviewClickListener(CompressedVideoAttacher runnable)
  {
    this.runnable = runnable;
  }
  
  public void onClick(View v)
  {
    // setExitFormWithAlert(true) is called on every tap, before any option is chosen, so
    // cancelling the dialog does not undo it.
    this.runnable.listener.fragment.setExitFormWithAlert(true);
    AlertDialog.Builder builder = new AlertDialog.Builder(this.runnable.listener.fragment.mActivity);
    LayoutInflater inflater = (LayoutInflater)this.runnable.listener.fragment.mActivity.getSystemService("layout_inflater");
    View dialogView = inflater.inflate(R.layout.alert_dialog_listview, null);
    builder.setView(dialogView);
    ListView listView = (ListView)dialogView.findViewById(R.id.alertDialogListview);
    ArrayList options = new ArrayList();
    // Rows are matched later by their label text, not by position, so these labels must be the
    // same strings that VideoPreviewOptionClickListener compares against.
    options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(this.runnable.listener.fragment.getResources().getString(R.string.form_label_playvideo), this.runnable.listener.fragment.getResources().getString(R.string.icon_Play)));
    options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(this.runnable.listener.fragment.getResources().getString(R.string.form_label_removevideo), this.runnable.listener.fragment.getResources().getString(R.string.icon_Remove)));
    listView.setAdapter(new AlertDialogListviewAdapter(this.runnable.listener.fragment.mActivity, options));
    builder.setNegativeButton(this.runnable.listener.fragment.getResources().getString(R.string.ui_label_cancel), null);
    builder.create();
    AlertDialog dialog = builder.show();
    // The negative button is tinted with the theme colour only when a current application is
    // set.
    if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(this.runnable.listener.fragment.getActivity()));
    }
    ZCBaseUtil.customizeTextInAlertDialog(dialog, (Activity)this.runnable.listener.fragment.getContext());
    // The item listener is attached after show() because it needs the AlertDialog returned by
    // show() in order to dismiss it.
    listView.setOnItemClickListener(new VideoPreviewOptionClickListener(this, dialog));
  }
}
