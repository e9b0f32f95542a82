package c.b.c;

import androidx.activity.ComponentActivity;

/**
 * Stand-in for AppCompat's AppCompatActivity under its short name: the real ComponentActivity
 * under it, without AppCompat's themes and action bar.
 */
public class i_2 extends ComponentActivity {
}
