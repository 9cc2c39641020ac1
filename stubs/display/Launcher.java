// The host's start, not the game's code: under Robolectric, on a landscape screen, it starts the
// manifest's launcher activity as a device's home screen does, lets it draw, writes what the screen
// shows to target/screen.png, then pauses and stops it as leaving the app does. Not a test: run it
// with `mvn test -Dtest=Launcher`.
package display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.misatra.fallingapples.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplay.class, qualifiers = Launcher.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    public static final String SCREEN = "w800dp-h480dp-land-mdpi";

    /** The device's player stands in for the music: Robolectric's needs to know the track. */
    public static void registerMusic(Context context) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + context.getPackageName() + "/" + R.raw.into_the_clouds),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        registerMusic(context);
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();

        ShadowDisplay display = Shadow.extract(screen.get().findViewById(R.id.surface));
        while (display.frames() < 120) {
            Thread.sleep(10);
        }
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            display.frame().compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        screen.pause().stop();
        System.out.println("The screen is in target/screen.png");
    }
}
