/*
 * Extensions turning a date picker dialog into a buttonless, submit-on-select picker.
 */
package com.calravel.common.ktx.android.app

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Message
import androidx.core.os.postDelayed

fun DatePickerDialog.hideButtons() {
    setButton(DatePickerDialog.BUTTON_POSITIVE, null, null as Message?)
    setButton(DatePickerDialog.BUTTON_NEUTRAL, null, null as Message?)
    setButton(DatePickerDialog.BUTTON_NEGATIVE, null, null as Message?)
}

fun DatePickerDialog.submitOnSelect() {
    datePicker.init(
        datePicker.year,
        datePicker.month,
        datePicker.dayOfMonth
    ) { picker, year, month, dayOfMonth ->
        picker.init(year, month, dayOfMonth, null)
        // Dismissal waits 100 ms on the picker's handler, after onClick below has run.
        picker.handler.postDelayed(100) {
            dismiss()
        }
        // Submits the chosen date as if the positive button were pressed.
        onClick(this, DialogInterface.BUTTON_POSITIVE)
    }
}
