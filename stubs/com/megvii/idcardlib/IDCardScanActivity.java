// Stand-in for the Megvii (Face++) ID-card scanner screen of idcardlib: it needs a camera
// device and the vendor SDK, neither available here. It ends at once with RESULT_CANCELED.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
