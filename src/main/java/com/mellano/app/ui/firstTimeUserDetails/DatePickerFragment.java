/*
 * Shows a date picker that opens on today's date and, when a date is set, hands it to the hosting
 * UserDetailsActivity in two forms: a year-month-day string for the server and a short month-name
 * string for display.
 */
package com.mellano.app.ui.firstTimeUserDetails;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private final String TAG = getClass().getSimpleName();
    public String dobBackend;
    /**
     * Set by the Cancel button so a later onDateSet is ignored; cleared when each dialog is
     * created and again after each onDateSet.
     */
    boolean isCanceled = false;
    private String[] monthName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the initial date of the picker
        final DatePickerDialog dialog;
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        isCanceled = false;
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCanceled = true;
                dialog.cancel();
            }
        });

        return dialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (!isCanceled) {
            // The picker's month is zero-based, so month 2, day 7 gives "-3-7" here and "Mar 7"
            // below; month and day are not zero-padded.
            dobBackend = year + "-" + (month + 1) + "-" + day;
            String dob = monthName[month] + " " + day + ", " + year;
            ((UserDetailsActivity) getActivity()).setDob(dob);
            ((UserDetailsActivity) getActivity()).mDobBackend = dobBackend;
        }
        isCanceled = false;
    }
}
