/*
 * Installs the sample preferences and launches whichever activity the launcher intent names. It
 * then prints every visible text depth-first and saves a picture of the drawn window to
 * target/screen.png. ExitScreenTest reuses settings() as its setup.
 */
package com.syderex.wallpaper.horsedulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

// Starts the app as its host would, with the sample settings: mvn test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    // Installs the sample settings before anything opens "osaka".
    static void settings(Context c) throws IOException {
        // getSharedPreferences("osaka") reads this directory's osaka.xml, so the copy becomes the
        // app's settings.
        Path prefs = c.getDataDir().toPath().resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The file comes from the root of the test classpath; if it is absent, the stream is null
        // and Files.copy throws.
        try (InputStream in = Start.class.getResourceAsStream("/osaka.xml")) {
            Files.copy(in, prefs.resolve("osaka.xml"), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        settings(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, not from a fixed name.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View root = Robolectric.buildActivity(screen, launch).setup().get().getWindow().getDecorView();
        print(root);
        // The native graphics mode makes draw produce real pixels, sized from the window as laid
        // out by setup().
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
