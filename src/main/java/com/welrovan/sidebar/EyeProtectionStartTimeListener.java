/*
 * Applies a picked start time for eye protection. It formats the time, shows it on the turn-on
 * switch, stores it under pref_protection_start_time and refreshes the overlay. When timing is
 * enabled and the current time falls inside the window, it also turns protection on.
 */
package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;

class EyeProtectionStartTimeListener implements TimePickerDialog.OnTimeSetListener {
    final EyeProtectionActivity activity;

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String description;
        // Minutes 0 to 9 are padded by hand, so 22 and 3 give "22:03". Other minutes use the
        // eye_protection_start_time format string with the hour and the minute.
        if(minute >= 0 && minute <= 9) {
            description = hourOfDay + ":0" + minute;
        } else {
            description = String.format(this.activity.getResources().getString(R.string.eye_protection_start_time), hourOfDay, minute);
        }

        this.activity.turnOnTimeSwitch.setTimeText(description);
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putString("pref_protection_start_time", description);
        mmkv.commit();
        EyeProtectionActivity.showOverlay(this.activity);
        // The check runs after the new start is stored, so isInProtectionTime can see the updated
        // window. Protection is only turned on here, never off.
        if(this.activity.isInProtectionTime() && this.activity.timingSwitch.isChecked()) {
            this.activity.switchProtection.setChecked(true);
        }

    }

    EyeProtectionStartTimeListener(EyeProtectionActivity activity) {
        this.activity = activity;
    }
}
