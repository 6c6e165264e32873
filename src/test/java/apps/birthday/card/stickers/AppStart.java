/*
 * Resolves the manifest's launcher activity by name, then runs it through create, start and resume
 * with Robolectric. The test prints the visible buttons, texts and clickable images of its window,
 * then draws that window into a bitmap saved as PNG. NATIVE graphics mode gives the drawing real
 * pixels, so the picture shows actual rendering.
 */
package apps.birthday.card.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here, Robolectric: launches the manifest's launcher activity, prints
 * what its window shows and writes a picture of it to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Built from the manifest's MAIN/LAUNCHER entry. The test does not name the activity, so a
        // change of launcher screen needs no edit here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name because only the intent knows it. asSubclass fails fast if
        // the component is not an Activity.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("Window of " + launch.getComponent().getShortClassName() + ":");
        print(window);

        // The decor view has a size only once setup has laid it out. The bitmap matches that size
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. If the target folder does not
        // exist, opening the stream throws.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Returning here also skips the whole subtree, so children of a hidden group are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is tested first, because it is also a TextView and would otherwise print as plain
        // text.
        if (view instanceof Button) {
            System.out.println("  button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println("  image button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
