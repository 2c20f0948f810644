/*
 * Activity that only inflates the base_lib_activity_main layout when it is created and keeps no
 * state of its own.
 */
package com.example.baselibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_lib_activity_main);
    }
}
