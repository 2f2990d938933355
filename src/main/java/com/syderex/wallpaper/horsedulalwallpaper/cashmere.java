package com.syderex.wallpaper.horsedulalwallpaper;

import android.app.Activity;

// The in-app screen that the exit screen's first button opens when there is no publisher's link.
public class cashmere extends Activity {
}
