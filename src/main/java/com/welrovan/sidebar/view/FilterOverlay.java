/*
 * A full-screen view added straight to the window manager. It darkens the screen by the stored
 * brightness and tints it amber by the stored colour strength. The static current field holds the
 * one attached overlay: create reuses it, and show removes any other overlay before adding itself.
 * The window takes neither focus nor touches, so input reaches the apps below.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.welrovan.sidebar.utils.EyeProtectionPrefs;

/**
 * The eye-protection filter: a dimming, amber window of its own over every app.
 */
public class FilterOverlay extends View {
    /**
     * The overlay on screen, if any.
     */
    protected static FilterOverlay current;
    /**
     * Makes the next show() put the filter up whatever the stored state.
     */
    public boolean forceShow;
    private final WindowManager windowManager;
    /**
     * Amber strength from 0 to 255, drawn at half that alpha.
     */
    private int color;
    /**
     * 1 adds no darkening, and lower values darken more.
     */
    private float brightness;

    protected FilterOverlay(Context context) {
        // Holds the application context, so an overlay left on screen keeps no activity alive.
        super(context.getApplicationContext());
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        color = EyeProtectionPrefs.getColor(context);
        brightness = EyeProtectionPrefs.getBrightness(context);
    }

    /**
     * The overlay that is on screen, else a new one.
     */
    public static FilterOverlay create(Context context) {
        // With no overlay up, each call builds a new, unattached instance.
        return current != null ? current : new FilterOverlay(context);
    }

    protected int windowType() {
        // From API 26 apps may only use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_SYSTEM_ALERT.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    /**
     * Puts the filter up while protection is stored as on (or forceShow is set), else takes it down.
     */
    public void show() {
        boolean force = forceShow;
        // Cleared before it is checked, so forceShow applies to one call only.
        forceShow = false;
        if (!force && !EyeProtectionPrefs.isProtectionEnabled(getContext())) {
            hide();
            return;
        }
        // When this overlay is already up, nothing is added again; colour changes reach the screen
        // through invalidate.
        if (current != this) {
            if (current != null) {
                current.hide();
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, windowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            // Without the overlay permission the window manager refuses this window and throws.
            windowManager.addView(this, params);
            current = this;
        }
    }

    public void hide() {
        // Only the instance held in current is attached, so hide on any other instance does
        // nothing.
        if (current == this) {
            windowManager.removeView(this);
            current = null;
        }
    }

    /**
     * Takes the stored colour and brightness, then shows.
     */
    public void update() {
        setColor(EyeProtectionPrefs.getColor(getContext()));
        setBrightness(EyeProtectionPrefs.getBrightness(getContext()));
        show();
    }

    /**
     * Amber strength, 0..255.
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * 1 leaves the screen as bright as it is; less dims it.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: brightness 1 gives alpha 0, 0.5 gives 115, and 0 gives 230, so the screen is
        // never fully black.
        canvas.drawColor(Color.argb((int) ((1 - brightness) * 230), 0, 0, 0));
        // Drawn over the dark layer. Example: strength 128 gives alpha 64, and 255 gives 127.
        canvas.drawColor(Color.argb(color / 2, 255, 150, 0));
    }
}
