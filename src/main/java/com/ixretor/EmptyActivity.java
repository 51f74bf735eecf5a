/*
 * Activity whose onCreate only runs the base class setup and sets no content view.
 */
package com.ixretor;

import android.app.Activity;
import android.os.Bundle;

public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
