/*
 * A plain holder filled by SearchApplication.getAllApps. Its public fields are null until set.
 */
package com.example.search.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One launcher activity: its component, icon, launch intent and visible label.
 */
public class AppEntry {
    public ComponentName componentName;
    public Drawable icon;
    public Intent intent;
    public String name;
}
