/*
 * Lights the torch when the screen opens, and turns it off and closes the screen when the button
 * is pressed. It decides whether to toggle from the torchOn flag kept in BubbleTextView.
 */
package com.welrovan.sidebar.torch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BubbleTextView;

/**
 * Turns the torch on when it opens; its button turns it off and closes the screen.
 */
public class TorchActivity extends Activity {

    /**
     * Reports the flag held in BubbleTextView, not the hardware's own state.
     */
    public static boolean isTorchOn() {
        return BubbleTextView.torchOn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button offButton = new Button(this);
        offButton.setText(R.string.torch_off);
        setContentView(offButton);
        // toggleTorch flips the state, so checking first keeps a torch that is already lit from
        // being switched off.
        if (!isTorchOn()) {
            BubbleTextView.toggleTorch(this);
        }
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same guard, so if the torch was already turned off, pressing does not
                // light it again. The screen closes either way.
                if (isTorchOn()) {
                    BubbleTextView.toggleTorch(TorchActivity.this);
                }
                finish();
            }
        });
    }
}
