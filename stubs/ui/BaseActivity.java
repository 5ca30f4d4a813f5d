package ui;

import android.app.Activity;

/**
 * Stand-in for AppCompat's AppCompatActivity: the app's activity base, handing everything on to the
 * framework's Activity.
 */
public class BaseActivity extends Activity {
}
