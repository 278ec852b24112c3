/*
 * Shows a guide screen with two buttons: one closes it, and the other asks AppUtils.openApp to
 * open an app by a fixed package name and then closes it.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;

public class FlashlightGuideActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FlashlightGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashlight_guide_layout);

        View later = findViewById(R.id.flashlight_later);
        View gotoFlash = findViewById(R.id.flashlight_goto);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gotoFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is passed as a literal, and the guide finishes right after the
                // open request whatever it returns.
                AppUtils.openApp(FlashlightGuideActivity.this, "com.torch.flashlight.flashlight");
                finish();
            }
        });
    }
}
