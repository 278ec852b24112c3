/*
 * Launches a fixed set of tools, or an app's activity, when a sidebar label is clicked, choosing
 * by the label's text. onClick maps the labels Torch, Calc, Alarm, Battery and Camera to the
 * static helpers, and starts the component named by the public packageName and className fields
 * for any other label, so whoever builds the view must set those fields and context first. The
 * static helpers can also be called directly with any Context. Torch state is shared through
 * static fields and also kept in the sidebar_pref MMKV store under light_on_off.
 */
package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BubbleTextView extends TextView implements
		View.OnClickListener {
	/**
	 * Filled by openAlarm only when none of the three named clock packages has a launch intent; it
	 * then holds the installed system packages whose name contains clock but not widget.
	 */
	private static List<PackageInfo> clockPackages = new ArrayList<>();

	public String packageName;
	public String className;
	public static boolean torchOn = false;
	/**
	 * Held statically so a later toggle can stop and release the same Camera that an earlier
	 * toggle opened; it is set back to null when the torch is switched off.
	 */
	private static Camera camera;

	/**
	 * onClick reads this field from the clicked view and uses it for every launch and toast, so it
	 * must be assigned before the view is clicked.
	 */
	public Context context;

	/**
	 * Tries clock launchers in a fixed order: com.google.android.deskclock, com.android.deskclock,
	 * com.lenovo.deskclock, then the first system clock found by the scan, and finally
	 * ACTION_SET_ALARM if some activity resolves it; when none applies, nothing is started.
	 */
	public static void openAlarm(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		Intent alarmIntent = packageManager
				.getLaunchIntentForPackage("com.google.android.deskclock");
		Intent secondAlarmIntent = packageManager
				.getLaunchIntentForPackage("com.android.deskclock");
		Intent thirdAlarmIntent = packageManager
				.getLaunchIntentForPackage("com.lenovo.deskclock");
		// The package scan runs only when all three named packages fail to resolve, the one case
		// where its result is used.
		if (alarmIntent == null && secondAlarmIntent == null && thirdAlarmIntent == null) {
			List<PackageInfo> packages = packageManager.getInstalledPackages(0);
			// With no installed packages the method returns at once, so even the set-alarm
			// fallback below is not tried.
			if (packages == null || packages.size() == 0) {
				return;
			}
			clockPackages.clear();
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo == null) {
					continue;
				}
				boolean systemApp = false;
				if (packageInfo.applicationInfo != null) {
					// Updated system apps count as system apps, so a clock shipped with the system
					// that has since been updated still qualifies.
					systemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
				}
				boolean clockApp = false;
				if (systemApp) {
					//进行系统应用判断
					String packageName = packageInfo.packageName;
					// For example, com.android.deskclock matches, but a name containing both clock
					// and widget is skipped.
					if (packageName != null && packageName.contains("clock") && !packageName.contains("widget")) {
						clockApp = true;
					}
					if (clockApp) {
						clockPackages.add(packageInfo);
					}
				}
			}
		}

		if (alarmIntent != null) {
			alarmIntent.addCategory("android.intent.category.LAUNCHER");
			alarmIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(alarmIntent);
		} else if (secondAlarmIntent != null) {
			secondAlarmIntent.addCategory("android.intent.category.LAUNCHER");
			secondAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(secondAlarmIntent);
		} else if (thirdAlarmIntent != null) {
			thirdAlarmIntent.addCategory("android.intent.category.LAUNCHER");
			thirdAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(thirdAlarmIntent);
		} else if (clockPackages != null && clockPackages.size() != 0) {
			try {
				PackageInfo packageInfo = clockPackages.get(0);
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);

				intent.addCategory("android.intent.category.LAUNCHER");
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "启动系统闹钟失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// As a last resort the set-alarm intent is started only if queryIntentActivities finds
			// an activity for it.
			Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && !list.isEmpty()) {
				try {
					context.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
					MobclickAgent.reportError(context, "Alarm intent not found " + ex.toString());
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		// The view passed in, not this, supplies the label, the context and the target component.
		BubbleTextView textView = (BubbleTextView) view;
		context= textView.context;
		String name = (String) textView.getText();

		try {
			if (TextUtils.equals(name, "Torch")) {
				toggleTorch(context);
			} else if (TextUtils.equals(name, "Calc")) {
				openCalculator(context);
			} else if (TextUtils.equals(name, "Alarm")) {
				openAlarm(context);
			} else if (TextUtils.equals(name, "Battery")) {
				try {
					context.startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.unsupport, Toast.LENGTH_SHORT).show();
				}
			} else if (TextUtils.equals(name, "Camera")) {
				openCamera(context);
			} else {
				// Any other label launches the explicit component; failures such as a missing
				// activity end in the catch below.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(textView.packageName, textView.className));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.unsupport, Toast.LENGTH_SHORT).show();
		}
	}

	public BubbleTextView(Context context) {
		super(context);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Launches the first installed package whose lowercased name contains calcul, for example
	 * com.android.calculator2. Locale.ENGLISH keeps the lowercasing independent of the device
	 * language. The loop stops at that first match even when the package has no launch intent.
	 */
	public static void openCalculator(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageItem : packages) {
			String packageName = packageItem.packageName.toLowerCase(Locale.ENGLISH);
			if (packageName.contains("calcul")) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageItem.packageName);
				if (intent != null) {
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return;
			}
		}
	}

	public static void openCamera(Context context) {
		try {
			// When no activity handles this action, startActivity throws and the disabled message
			// is shown instead.
			Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.show_disable_open), Toast.LENGTH_SHORT).show();
		}
	}

	public static void toggleTorch(Context context) {
		MMKV kv = MMKV.mmkvWithID("sidebar_pref");
		// The stored value, not the static field, decides which way to switch, so the last saved
		// toggle sets the direction.
		torchOn = kv.getBoolean("light_on_off", false);
		PackageManager packageManager = context.getPackageManager();
		boolean hasFlash = packageManager.hasSystemFeature("android.hardware.camera.flash");
		if (hasFlash) {
			if (camera == null) {

				camera = Camera.open();

			}
			try {
				Camera.Parameters params = camera.getParameters();
				// Torch mode is set on the parameters in both branches, but the parameters are
				// only applied when switching on.
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				if (torchOn) {

					// Switching off releases the camera and clears the field, so the next toggle
					// opens a fresh Camera.
					camera.stopPreview();
					camera.release();
					camera = null;
					torchOn = false;
				} else {
					// A throwaway SurfaceTexture gives the preview a target without any visible
					// view; the torch stays lit only while the preview runs.
					SurfaceTexture mSurfaceTexture = new SurfaceTexture(0);

					camera.setPreviewTexture(mSurfaceTexture);
					camera.setParameters(params);
					camera.startPreview();
					torchOn = true;
				}
				// The state is saved only after a successful switch; an IOException from
				// setPreviewTexture skips the save and leaves the stored value as it was.
				kv.putBoolean("light_on_off", torchOn);
				kv.commit();

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}

	}

}
