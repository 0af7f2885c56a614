// Stand-in for SwitchDateTimeDialogFragment (kunzisoft, fork): a dialog with a date picker and, unless
// (fork) it is a date field, a 24-hour or 12-hour time picker; its buttons hand the picked date to
// the listener.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {
    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    private String title;
    private String positiveButtonText;
    private String negativeButtonText;
    private int alertStyle;
    private boolean is24HoursMode;
    private boolean dateField;
    private boolean showError;
    private Date defaultDateTime = new Date();
    private OnButtonClickListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveButtonText, String negativeButtonText, int color) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        fragment.title = title;
        fragment.positiveButtonText = positiveButtonText;
        fragment.negativeButtonText = negativeButtonText;
        return fragment;
    }

    public void setAlertStyle(int styleId) {
        alertStyle = styleId;
    }

    /**
     * Does nothing here: the dialog always shows the date and time pickers together, while the
     * library's startAtCalendarView opens its switching dialog on the calendar page.
     */
    public void startAtCalendarView() {
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    public void setDateField(boolean dateField) {
        this.dateField = dateField;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void setDefaultDateTime(Date date) {
        defaultDateTime = date;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    private Date getPickedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDateTime);
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return calendar.getTime();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDateTime);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(requireContext());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        if (!dateField) {
            timePicker = new TimePicker(requireContext());
            timePicker.setIs24HourView(is24HoursMode);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        AlertDialog.Builder builder = alertStyle != 0 ? new AlertDialog.Builder(requireContext(), alertStyle) : new AlertDialog.Builder(requireContext());
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.setView(layout)
                .setPositiveButton(positiveButtonText, null)
                .setNegativeButton(negativeButtonText, null)
                .create();
        // The buttons are rewired after the dialog shows, so a click calls the listener but does
        // not close the dialog; the library's buttons close it as well.
        dialog.setOnShowListener(shown -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPositiveButtonClick(getPickedDate());
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNegativeButtonClick(getPickedDate());
                }
            });
        });
        return dialog;
    }
}
