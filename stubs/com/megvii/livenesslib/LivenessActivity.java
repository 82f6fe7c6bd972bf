// Stand-in for the Megvii (Face++) liveness-detection screen of livenesslib: it needs a camera
// device and the vendor SDK, neither available here. It ends at once with RESULT_CANCELED.
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
