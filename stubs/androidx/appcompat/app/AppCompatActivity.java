package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

/**
 * Stand-in for AppCompat's AppCompatActivity: the real ComponentActivity under it, without
 * AppCompat's themes and action bar.
 */
public class AppCompatActivity extends ComponentActivity {
}
