package com.cytalor.cleanwater;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cytalor.cleanwater.view.MainActivity;
import com.cytalor.cleanwater.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (mvn -B test -Dtest=StartApp): launches the app against the two server
 * stand-ins on this machine, twice, and shows what the main screen holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.start();
        MainActivity main = null;
        for (int launch = 1; launch <= 2; launch++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Runs the tasks already posted to the main looper, so the splash container is filled
            // or left empty before its children are counted.
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup ad = splash.findViewById(R.id.splash_container);
            System.out.println("launch " + launch + ": the splash shows " + (ad.getChildCount() > 0 ? "its ad" : "no ad"));
            Servers.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // MainActivity is built from the splash's own intent, so it receives any extras the
            // splash put in that intent.
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            TabLayout tabs = main.findViewById(R.id.main_tablayout);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.append(tabs.getTabAt(i).getText()).append(' ');
            }
            System.out.println("launch " + launch + ": main screen tabs: " + titles);
        }
        // Only the second launch's main screen is drawn. The NATIVE graphics mode on the class
        // makes draw render real pixels into the bitmap.
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the main screen: target/start.png");
    }
}
