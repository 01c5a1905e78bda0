package com;

import android.app.Activity;

/**
 * Base activity of every screen of the app.
 */
public class BaseActivity extends Activity {
}
