/*
 * Follows the app's chain of screens from EnterActivity. Each intent the current screen starts is
 * opened as the next screen, until none is started. Native graphics mode makes the final drawing
 * produce real pixels. The last screen's decor view is then drawn into a bitmap and saved as a PNG
 * file under target.
 */
package cn.britenor.weixue.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.britenor.weixue.student.ui.EnterActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The host's part of a start: opens the launcher and each screen the app starts, then pictures the last. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity screen = open(EnterActivity.class, null);
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            // The next screen's class is found by name from the intent's component, so any
            // activity the app starts can be opened; the cast is unchecked.
            screen = open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
            // Idling three seconds lets a screen that starts its successor after a delay do so
            // before nextStarted is asked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        System.out.println("open: " + screen.getClass().getName());
        View view = screen.getWindow().getDecorView();
        // The size comes from the laid-out decor view; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
