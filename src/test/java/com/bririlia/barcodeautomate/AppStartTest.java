/*
 * One test starts the app the way a phone does and checks the chain list it shows. It finds the
 * launcher activity through the package manager's launch intent rather than by naming a class. It
 * drives that activity until it is visible, then drains the main looper. It then prints the title
 * of each list row and draws the window's decor view into a PNG. The image is written before the
 * assertion, so a failing run still leaves the screen behind to look at.
 */
package com.bririlia.barcodeautomate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the launcher activity that the manifest names, the main looper
 * run, the chain names printed and the screen written to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherListsTheStoredChains() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName throws if the launch intent names a class that is not on the test class
        // path, and asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Binding the adapter is posted work, so the rows exist only after the looper has drained.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.chain_list);
        StringBuilder names = new StringBuilder();
        // Only attached children are read, so rows scrolled out of view would be missed; with just
        // the sample stored the text is "Product lookup\n".
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.title_card)).getText()).append('\n');
        }
        System.out.print("Chains on the screen:\n" + names);

        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view as laid out; createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException unless a target directory exists under the
        // working directory.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("Product lookup\n", names.toString());
    }
}
