package c.b.c;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for AppCompat's AppCompatActivity (shrunk name); the same class as the real name. */
public class h_2 extends AppCompatActivity {
}
