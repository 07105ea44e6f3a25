/*
 * Passes the picker's year, month and day to core.setDay with one added to the month: March
 * arrives as 2 and is passed on as 3.
 */
package com.veldavel.xsprite_pro.core;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Shows the picked date in the core; the picker's month is 0-based.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateTimeCore core;

    DateSetListener(DateTimeCore core) {
        this.core = core;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        core.setDay(year, month + 1, day);
    }
}
