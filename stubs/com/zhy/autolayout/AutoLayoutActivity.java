// Stand-in for AutoLayout's activity (com.zhy:autolayout, not served by any registry). AutoLayout
// scales layouts from a design size; this build lays them out as written, so the activity is a
// plain AppCompatActivity.
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
