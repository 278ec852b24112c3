/*
 * Runs a settings screen for a colour filter drawn over other apps. It has a master on/off switch,
 * a daily schedule with start and end times, and colour and brightness sliders. Each change is
 * saved through EyeProtectionPrefs, MMKV or SharedPrefsHelper and applied at once to one of two
 * overlays. That overlay is chosen once in onCreate and recorded in useXiaomiOverlay, so every
 * later overlay call branches on that flag. Before turning anything on or opening a time picker,
 * the screen checks the popup or draw-over-apps permission; if it is missing, a dialog leading to
 * system settings is shown instead. A completed master toggle is broadcast inside this app, where
 * SidebarContainerView listens for it.
 */
package com.welrovan.sidebar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import lib.common.permission.OverlayPermissions;
import lib.common.prefs.SharedPrefsHelper;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.utils.DeviceUtils;
import com.welrovan.sidebar.utils.EyeProtectionPrefs;
import com.welrovan.sidebar.view.DialogBuilder;
import com.welrovan.sidebar.view.FilterOverlay;
import com.welrovan.sidebar.view.SwitchView;
import com.welrovan.sidebar.view.ToolEditView;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;

public class EyeProtectionActivity extends Activity implements SwitchView.SwitchListener, SeekBar.OnSeekBarChangeListener {
    SwitchView switchProtection;
    SwitchView timingSwitch;
    SwitchView turnOnTimeSwitch;
    SwitchView endTimeSwitch;
    private SeekBar colorSeekBar;
    private SeekBar brightnessSeekBar;

    /**
     * Used only when useXiaomiOverlay is false; it is null otherwise.
     */
    private FilterOverlay filterOverlay;

    /**
     * Used only when useXiaomiOverlay is true; it is null otherwise.
     */
    private ToolEditView xiaomiOverlay;

    /**
     * Assigned only in onCreate, so exactly one of the two overlay fields is non-null from then
     * on.
     */
    private boolean useXiaomiOverlay;

    /**
     * Mirrors the master switch; the Xiaomi permission dialog's dismiss handler reads and resets
     * it.
     */
    private boolean overlayEnabled = false;

    /**
     * Single callback for all four SwitchView rows; id is the view id each row passed to
     * setSwitchListener in onCreate.
     */
    public void onSwitchClicked(View view, int id) {

        if (id == R.id.eye_protection_switch) {
            overlayEnabled = switchProtection.isChecked();
            if (overlayEnabled) {
                // A Xiaomi device on MIUI above 8, or any Xiaomi device that needs overlay
                // permission, must hold the popup permission. Otherwise the standard
                // draw-over-apps check applies.
                if (TextUtils.equals("Xiaomi", Build.BRAND)
                        && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.needOverlayPermission)
                        && !DeviceUtils.hasPopupPermission(this)) {
                    showXiaomiPermissionDialog();
                    // The switch is reverted and the method returns before the preference is
                    // written, so a refused permission leaves the stored state as it was.
                    switchProtection.setChecked(false);
                    return;
                } else if (DeviceUtils.needOverlayPermission && !OverlayPermissions.canDrawOverlays(this)) {
                    showOverlayPermissionDialog();
                    switchProtection.setChecked(false);
                    return;
                }
            }

            EyeProtectionPrefs.setProtectionEnabled(this, overlayEnabled);
            if (overlayEnabled) {
                if (useXiaomiOverlay)
                    xiaomiOverlay.show();
                else
                    filterOverlay.update();
            } else {
                if (useXiaomiOverlay) {
                    xiaomiOverlay.hide();
                } else {
                    filterOverlay.hide();
                }
            }

            // Limited to this package, so only in-app receivers such as SidebarContainerView get
            // the new state, carried in the eyeProtection extra.
            Intent intent = new Intent();
            intent.setAction("action_update_tools_view_eye_protection");
            intent.putExtra("eyeProtection", overlayEnabled);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else if (id == R.id.eye_protection_timing_switch) {
            boolean checked = timingSwitch.isChecked();
            if (checked && TextUtils.equals("Xiaomi", Build.BRAND)
                && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.needOverlayPermission)
                && !DeviceUtils.hasPopupPermission(this)) {
                showXiaomiPermissionDialog();
                timingSwitch.setChecked(false);
                return;
            } else if (checked && DeviceUtils.needOverlayPermission && !OverlayPermissions.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
                timingSwitch.setChecked(false);
                return;
            }

            // Saved whether checked or not, but only the checked case shows an overlay below.
            MMKV.defaultMMKV().putBoolean("pref_protection_timing", checked).commit();
            if (checked) {
                if(useXiaomiOverlay) {
                    xiaomiOverlay.show();
                } else {
                    // forceShow is set before show(), the same order showOverlay uses.
                    filterOverlay.forceShow = true;
                    filterOverlay.show();
                }
            }
            // If the current time already lies inside the schedule, the master switch is ticked to
            // match.
            if (checked && isInProtectionTime())
                switchProtection.setChecked(true);
        } else if (id == R.id.eye_turn_on_time) {
            // Same permission gate as the master switch, but nothing is toggled back, since this
            // row only opens a picker.
            if (TextUtils.equals("Xiaomi", Build.BRAND)
                    && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.needOverlayPermission)
                    && !DeviceUtils.hasPopupPermission(this)) {
                showXiaomiPermissionDialog();
            } else if (DeviceUtils.needOverlayPermission && !OverlayPermissions.canDrawOverlays(this)){
                showOverlayPermissionDialog();
            } else {
                String time = EyeProtectionPrefs.getStartTime(this);
                // Stored times are "hour:minute" strings; a value without a colon or with
                // non-numeric parts throws here. For "22:30" the picker opens at hour 22, minute
                // 30, in 24-hour mode.
                String[] ts = time.split(":");
                int hour = Integer.valueOf(ts[0]);
                int minute = Integer.valueOf(ts[1]);
                new TimePickerDialog(this, new EyeProtectionStartTimeListener(this), hour, minute, true).show();
            }

        } else if (id == R.id.eye_end_time) {
            if (TextUtils.equals("Xiaomi", Build.BRAND)
                    && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.needOverlayPermission)
                    && !DeviceUtils.hasPopupPermission(this)) {
                showXiaomiPermissionDialog();
            } else if (DeviceUtils.needOverlayPermission && !OverlayPermissions.canDrawOverlays(this)){
                showOverlayPermissionDialog();
            } else {
                // Parsed the same way as the start time; the picked value goes to the end-time
                // listener.
                String time = EyeProtectionPrefs.getEndTime(this);
                String[] ts = time.split(":");
                int hour = Integer.valueOf(ts[0]);
                int minute = Integer.valueOf(ts[1]);
                new TimePickerDialog(this, new EyeProtectionEndTimeListener(this), hour, minute, true).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_protection_mode);

        switchProtection = findViewById(R.id.eye_protection_switch);
        switchProtection.setSwitchListener(this, switchProtection.getId());

        timingSwitch = findViewById(R.id.eye_protection_timing_switch);
        timingSwitch.setSwitchListener(this, timingSwitch.getId());

        turnOnTimeSwitch = findViewById(R.id.eye_turn_on_time);
        turnOnTimeSwitch.setSwitchListener(this, turnOnTimeSwitch.getId());

        endTimeSwitch = findViewById(R.id.eye_end_time);
        endTimeSwitch.setSwitchListener(this, endTimeSwitch.getId());

        colorSeekBar = findViewById(R.id.eye_protection_seekBar);
        brightnessSeekBar = findViewById(R.id.eye_protection_brightness_seekBar);

        // The ToolEditView overlay is used only on Xiaomi devices running MIUI 8 below Android 7.1
        // (N_MR1). Everywhere else a FilterOverlay is created.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && DeviceUtils.getMiuiVersion() == 8 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)) {
            xiaomiOverlay = ToolEditView.create(this);
            filterOverlay = null;
            useXiaomiOverlay = true;
        } else {
            xiaomiOverlay = null;
            filterOverlay = FilterOverlay.create(this);
            useXiaomiOverlay = false;
        }
        timingSwitch.setAnimate(false);
        turnOnTimeSwitch.setAnimate(false);

        int color = EyeProtectionPrefs.getColor(this);
        // The stored colour runs 0–255 and the slider is treated as a percentage, so 128 becomes
        // 128*100/255 = 50. Progress is set before the listener is attached, so these calls don't
        // write back to preferences.
        colorSeekBar.setProgress(color * 100 / 255);
        float brightness = EyeProtectionPrefs.getBrightness(this);
        // Brightness is stored as a fraction and shown inverted: 0.75 gives progress (1-0.75)*100
        // = 25.
        brightnessSeekBar.setProgress((int) ((1.f - brightness) * 100));
        colorSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        boolean protectionEnable = EyeProtectionPrefs.isProtectionEnabled(this);
        switchProtection.setChecked(protectionEnable);
        overlayEnabled = protectionEnable;

        boolean timingEnable = EyeProtectionPrefs.isTimingEnabled(this);
        timingSwitch.setChecked(timingEnable);
        String startTime = EyeProtectionPrefs.getStartTime(this);
        turnOnTimeSwitch.setTimeText(startTime);

        String endTimeText = EyeProtectionPrefs.getEndTime(this);
        endTimeSwitch.setTimeText(endTimeText);


        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.eye_protection_mode));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            // getIdentifier returns 0 when the framework has no such id, which this check skips.
            // Otherwise the up button's icon becomes R.drawable.back with 17dp side padding, and
            // any exception, such as the view not being found, keeps the default icon.
            int upId = Resources.getSystem().getIdentifier("up", "id", "android");
            if (upId > 0) {
                try {
                    ImageView up = getWindow().findViewById(upId);
                    up.setImageResource(R.drawable.back);
                    up.setPadding(AppUtils.dpToPx(17.f, getResources().getDisplayMetrics()),
                                  0,
                                         AppUtils.dpToPx(17.f, getResources().getDisplayMetrics()),
                                                0);
                } catch (Exception e) {

                }
            }
        }

        actionBar = getActionBar();
        if(actionBar != null) {
            // Tints the window with the eye-protection background colour and passes along the
            // action bar's current height.
            DeviceUtils.applyWindowColor(getWindow(), ContextCompat.getColor(this, R.color.eye_protection_bg_color), actionBar.getHeight());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == colorSeekBar) {
            // Progress 50 maps to (0.5*255) = 127. fromUser is not checked, so the value is saved
            // and applied on every change, programmatic ones included.
            int value = (int) ((progress / 100.f) * 255);
            SharedPrefsHelper.editorFor(this).putInt(SharedPrefsHelper.prefsName(this), "pref_eye_protection_color", value);
            if(useXiaomiOverlay)
                xiaomiOverlay.setColor(value);
            else
                filterOverlay.setColor(value);
        } else if (seekBar == brightnessSeekBar) {
            // The inverse of onCreate's mapping, floored at 0.09. Progress 25 gives 0.75, while
            // progress 95 would give 0.05 and is raised to 0.09.
            float value = Math.max(.09f, (100 - progress) *1.f / 100);
            SharedPrefsHelper.editorFor(this).putFloat(SharedPrefsHelper.prefsName(this), "pref_eye_protection_brightness", value);
            if(useXiaomiOverlay)
                xiaomiOverlay.setBrightness(value);
            else
                filterOverlay.setBrightness(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returns true only when newHour:newMinute is strictly later than hour:minute on a 24-hour
     * clock, so equal times give false. For example (8,0,18,0) is true and (18,0,18,0) is false.
     */
    private boolean isBeforeTime(int hour, int minute, int newHour, int newMinute) {
        if (newHour > hour) {
            return true;
        }

        if (hour == newHour && newMinute > minute) {
            return true;
        }
        return false;
    }


    /**
     * Checks whether the current hour and minute fall in the stored schedule, with the start
     * inclusive and the end exclusive. With a start earlier than the end the window stays within
     * one day: for 08:00–18:00 it is true at 08:00 and 12:00, and false at 07:00 and 18:00. Equal
     * start and end mean no window at all.
     */
    final boolean isInProtectionTime() {
        String startTimeText = EyeProtectionPrefs.getStartTime(this);
        String endTimeText = EyeProtectionPrefs.getEndTime(this);
        Calendar c = Calendar.getInstance();

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        String[] startTimes = startTimeText.split(":");
        int startHour = Integer.valueOf(startTimes[0]);
        int startMinute = Integer.valueOf(startTimes[1]);
        String[] endTimes = endTimeText.split(":");
        int endHour = Integer.valueOf(endTimes[0]);
        int endMinute = Integer.valueOf(endTimes[1]);

        if (isBeforeTime(startHour, startMinute, endHour, endMinute)) {
            if (isBeforeTime(hour, minute, startHour, startMinute))
                return false;
            else if (!isBeforeTime(hour, minute, endHour, endMinute))
                return false;
            else {
                // hour >= startHour && hour < endHour
                return true;
            }
        } else if (startHour == endHour && startMinute == endMinute) {
            return false;
        } else {
            // A start later than the end wraps past midnight. For 22:00–07:00, 22:00 and 23:30 are
            // inside, while 07:00 and 12:00 are outside.
            if (isBeforeTime(hour, minute, startHour, startMinute)
                    && !isBeforeTime(hour, minute, endHour, endMinute)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Only sends the user to the system draw-over-apps page for this package; no switch or
     * preference changes here.
     */
    private void showOverlayPermissionDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.request_draw_over_app);
        builder.setPositiveButton(R.string.got_it,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                builder.dismiss();
            }
        });
        builder.show();
    }

    private void showXiaomiPermissionDialog() {
        // A one-element array lets the anonymous listeners share a flag they can both write and
        // read.
        final boolean[] clickOk = {false};
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
        builder.setPositiveButton(R.string.got_it, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                // Set before dismiss() so the dismiss listener can tell the user chose to go to
                // settings.
                clickOk[0] = true;
                builder.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog any other way turns protection off if the switch is on. The
                // switch is unchecked, disabled is saved, the dependent controls are disabled and
                // the overlay is hidden.
                if (!clickOk[0]) {
                    overlayEnabled = switchProtection.isChecked();
                    if (overlayEnabled) {
                        overlayEnabled = false;
                        switchProtection.setChecked(overlayEnabled);
                        EyeProtectionPrefs.setProtectionEnabled(EyeProtectionActivity.this, overlayEnabled);
                        setSwitchesEnabled(EyeProtectionActivity.this, overlayEnabled);
                        hideOverlay(EyeProtectionActivity.this);
                    }
                }
            }
        });

        builder.show();
    }

    /**
     * Enables or disables the controls that depend on protection; the master switch itself is left
     * alone.
     */
    static void setSwitchesEnabled(EyeProtectionActivity activity, boolean enable) {
        activity.timingSwitch.setSwitchEnabled(enable);
        activity.turnOnTimeSwitch.setSwitchEnabled(enable);
        activity.endTimeSwitch.setSwitchEnabled(enable);
        activity.colorSeekBar.setEnabled(enable);
        activity.brightnessSeekBar.setEnabled(enable);
    }

    /**
     * Hide overlay display.
     */
    static void hideOverlay(EyeProtectionActivity activity) {
        if (activity.useXiaomiOverlay)
            activity.xiaomiOverlay.hide();
        else
            activity.filterOverlay.hide();
    }

    /**
     * Matches the timing-switch path: on the FilterOverlay, forceShow is set before show().
     */
    static void showOverlay(EyeProtectionActivity activity) {
        if (activity.useXiaomiOverlay)
            activity.xiaomiOverlay.show();
        else {
            activity.filterOverlay.forceShow = true;
            activity.filterOverlay.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button closes the screen, and the event still goes on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
