/*
 * Robolectric tests that run Menu and Hra through their real lifecycles, send touch and key events
 * to the R.id.surface view, and check the pixels of the frames that ShadowDisplay keeps. The
 * music() hook registers the track before any screen opens, and every MediaPlayer created
 * afterwards is collected in players so tests can count and inspect tracks. Every controller a
 * test opens goes into screens, and leave() closes whichever ones the test did not end itself. The
 * pixel helpers wait for new frames and then locate the basket, apple, score or gauge by scanning
 * fixed rows and regions.
 */
package com.misatra.fallingapples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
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

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import display.Launcher;
import display.ShadowDisplay;

/** What the game does, on an 800x480 screen, through the display stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplay.class, qualifiers = Launcher.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    /**
     * Screen size in pixels for Launcher.SCREEN at mdpi, one pixel per dp; every pixel helper
     * scans with these values.
     */
    private static final int W = 800, H = 480;
    /**
     * Background colour, compared exactly, so a match shows nothing is drawn over that pixel.
     */
    private static final int CREAM = 0xfffcfce8;

    /**
     * Controllers still open: open() adds, end() removes, and leave() closes the rest so no
     * activity outlives its test.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Players in creation order; index 0 is the first track, and each later entry means the music
     * was started again with a new player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void music() throws Exception {
        // Done before any screen opens, so the track is registered before a screen starts its
        // music.
        Launcher.registerMusic(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** HudbaAppActivity's count is static: every screen still open leaves as the user leaves. */
    @After
    public void leave() {
        for (ActivityController<? extends Activity> screen : screens) {
            // These were never ended, so they are still resumed and need pause before stop and
            // destroy.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void launcherDrawsTheMenuFadingInFromBlack() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher intent must name Menu.
        assertEquals(Menu.class.getName(), main.getComponent().getClassName());
        Menu menu = open(Menu.class, main).get();

        // After one frame the right edge is still dark (red channel under 128), because the menu
        // fades in from black.
        assertTrue(Color.red(frames(menu, 1).getPixel(790, 200)) < 128);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, menu.getRequestedOrientation());
        assertFalse(menu.getSupportActionBar().isShowing());
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // After 90 frames, about 1.5 s at the display's 60 fps pacing, colours are compared
        // exactly, so the fade must be over.
        Bitmap frame = frames(menu, 90);
        assertEquals(CREAM, frame.getPixel(790, 200));
        assertEquals(0xff007b23, frame.getPixel(400, 470)); // grass
        assertEquals(0xff8b5600, frame.getPixel(200, 300)); // trunk
        assertEquals(0xffd49f01, frame.getPixel(280, 160)); // Play
        assertEquals(Color.BLACK, frame.getPixel(15, 20)); // speaker
        // The basket moves on the menu: its centre at this frame differs from its centre five
        // frames later.
        assertNotEquals(basket(frame), basket(frames(menu, 5)));
    }

    @Test
    public void oneTrackLoopsWhileAScreenIsVisible() {
        ActivityController<Menu> menu = open(Menu.class, null);
        // Opening the menu creates exactly one player, which is playing and looping.
        assertEquals(1, players.size());
        MediaPlayer track = players.get(0);
        assertTrue(track.isPlaying());
        assertTrue(track.isLooping());

        // The game opens before the menu ends, so a screen stays visible and the same track keeps
        // playing without a new player.
        ActivityController<Hra> game = open(Hra.class, null);
        end(menu, false);
        assertEquals(1, players.size());
        assertTrue(track.isPlaying());

        end(game, false);
        // Once the last screen ends, its player is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
    }

    @Test
    public void speakerSwitchesTheMusicOffAndOn() throws Exception {
        Menu menu = open(Menu.class, null).get();
        frames(menu, 90);
        // (20, 20) is the speaker; tapping it switches the music off by releasing the player.
        tap(menu, 20, 20);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(Color.RED, frames(menu, 3).getPixel(36, 30)); // the cross

        tap(menu, 20, 20);
        // Switching the music back on creates a second player rather than reusing the released
        // one.
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
        assertEquals(Color.BLACK, frames(menu, 3).getPixel(36, 30));
    }

    @Test
    public void playHandsTheGameTheBasketCentre() throws Exception {
        ActivityController<Menu> controller = open(Menu.class, null);
        Menu menu = controller.get();
        frames(menu, 90);

        // Released off Play: the pressed button is restored and no game starts.
        touch(menu, MotionEvent.ACTION_DOWN, 400, 160);
        // Pressing at (400, 160) turns (557, 160) cream; releasing at (700, 400), off the button,
        // makes it black again and starts nothing.
        assertEquals(CREAM, frames(menu, 3).getPixel(557, 160));
        touch(menu, MotionEvent.ACTION_UP, 700, 400);
        assertEquals(Color.BLACK, frames(menu, 3).getPixel(557, 160));
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Paused here, so the later end() is told paused is true and skips a second pause.
        controller.pause();
        int shown = basket(display(menu).frame());
        tap(menu, 400, 160);
        Intent play = shadowOf(menu).getNextStartedActivity();
        end(controller, true);
        assertEquals(Hra.class.getName(), play.getComponent().getClassName());
        // The extra is a string, and it may differ from the drawn centre by up to 4 px: 400 drawn
        // and 403 sent passes.
        int stred = Integer.parseInt(play.getStringExtra("Stred"));
        assertTrue(stred + " vs " + shown, Math.abs(stred - shown) <= 4);

        // The game's first frame draws its basket exactly at the centre it received.
        assertEquals(stred, basket(frames(open(Hra.class, play).get(), 1)));
    }

    @Test
    public void arrowsSteerTheBasketUnderAnAppleThatScoresOnce() throws Exception {
        Hra game = open(Hra.class, null).get();
        Bitmap frame = frames(game, 1);
        int apple = apple(frame);
        int basket = basket(frame);

        // Holds the left zone (x 40) when the apple is left of the basket, otherwise the right
        // zone (x 760). For example, apple 200 and basket 400 gives 40.
        int zone = apple < basket ? 40 : 760;
        touch(game, MotionEvent.ACTION_DOWN, zone, 460);
        // The zone is held until the basket centre is within 8 px of the apple's centre.
        waitUntil(() -> Math.abs(basket(frames(game, 1)) - apple) <= 8, "the basket under the apple");
        touch(game, MotionEvent.ACTION_UP, zone, 460);
        int stopped = basket(frames(game, 3));
        // The centre 3 frames after release equals the centre 5 frames later, so the basket stops
        // when the touch ends.
        assertEquals(stopped, basket(frames(game, 5)));

        waitUntil(() -> score(frames(game, 1), "1"), "a point");
        // The score stays "1" after 30 more frames, so one caught apple scores only once.
        assertTrue(score(frames(game, 30), "1"));
    }

    @Test
    public void missesShrinkTheGaugeUntil21EndTheGame() throws Exception {
        Hra game = open(Hra.class, null).get();
        frames(game, 40); // the first apple has fallen below the gauge
        // Pauses the game so that only the values gauge() writes set the miss count.
        tap(game, 20, 20);

        // The gauge is sampled at 0, 7, 14, 15 and 16 misses: green, then yellow, then pure red,
        // then a blinking red that is not pure red, and finally a shorter gauge with green at x
        // 300.
        int green = gauge(game, 0);
        assertTrue(Color.green(green) > Color.red(green));
        int yellow = gauge(game, 7);
        assertTrue(Color.red(yellow) > 200 && Color.green(yellow) > 200);
        assertEquals(Color.RED, gauge(game, 14));
        int blink = gauge(game, 15);
        assertTrue(blink != Color.RED && Color.red(blink) > 200 && Color.green(blink) < 150);
        assertTrue(Color.green(gauge(game, 16)) > 200); // one part shorter: 300 is past its end

        tap(game, 20, 20); // resumed, so the music is as the next test expects it
        // At 21 misses the game ends, and since nothing was caught the menu receives score "0".
        gauge(game, 21);
        assertEquals("0", gameOver(game).getStringExtra("Skore"));
    }

    @Test
    @Config(qualifiers = "w800dp-h470dp-land-mdpi") // an apple falling 2 a frame meets its even resting height
    public void anAppleFallingPastTheBasketIsOneMiss() throws Exception {
        // Stred 740 puts the basket at the far right; the first apple that falls past it must
        // count as exactly one miss, still 1 five frames later.
        Hra game = open(Hra.class, new Intent().putExtra("Stred", "740")).get();
        waitUntil(() -> misses().getInt(game) > 0, "a miss");
        frames(game, 5);
        assertEquals(1, misses().getInt(game));
    }

    @Test
    public void aBlackenedAppleEndsTheGameAndTheMenuGetsTheScore() throws Exception {
        Intent far = new Intent().putExtra("Stred", "740"); // no apple falls in there
        Hra game = open(Hra.class, far).get();
        // Waits until the game starts the menu; the wait itself is bounded at 60 s.
        Intent menu = gameOver(game);
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
        assertEquals("0", menu.getStringExtra("Skore"));
        Bitmap black = frames(game, 3);
        // Opposite corners are black, so the whole screen is blackened.
        assertEquals(Color.BLACK, black.getPixel(0, H - 1));
        assertEquals(Color.BLACK, black.getPixel(W - 1, 0));
        assertNull(shadowOf(game).getNextStartedActivity()); // one menu, not one a frame
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseHaltsTheGameAndMutesTheMusicUntilResumed() throws Exception {
        ActivityController<Hra> controller = open(Hra.class, null);
        Hra game = controller.get();
        frames(game, 1);
        tap(game, 20, 20);
        // Tapping the speaker in the game pauses it and releases the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // A steering touch while paused must change nothing: frames 3 and 10 later are identical.
        touch(game, MotionEvent.ACTION_DOWN, 40, 460);
        Bitmap paused = frames(game, 3);
        assertEquals(Color.BLACK, paused.getPixel(29, 30)); // the triangle
        assertTrue(paused.sameAs(frames(game, 10)));
        touch(game, MotionEvent.ACTION_UP, 40, 460);

        tap(game, 20, 20);
        assertEquals(CREAM, frames(game, 3).getPixel(29, 30)); // between the bars
        // Resuming starts the music with a new player.
        assertTrue(players.get(1).isPlaying());

        // Leaving and coming back after a pause brings the music back too.
        controller.pause().stop();
        // Coming back after stop creates a third player, which is playing.
        controller.restart().resume();
        assertTrue(players.get(2).isPlaying());
    }

    @Test
    public void theMenuKeepsTheLargerHighScoreInItsFile() throws Exception {
        end(open(Menu.class, null), false);
        // A menu opened without Skore writes "0"; then 7 replaces it, and 3, being smaller, leaves
        // 7.
        assertEquals("0", highScoreFile());
        end(open(Menu.class, new Intent().putExtra("Skore", "7")), false);
        assertEquals("7", highScoreFile());
        end(open(Menu.class, new Intent().putExtra("Skore", "3")), false);
        assertEquals("7", highScoreFile());
    }

    @Test
    public void backGoesHomeAndTheGameComesBackAsItWas() throws Exception {
        Menu menu = open(Menu.class, null).get();
        back(menu);
        // Back on the menu starts an intent with the home category.
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        ActivityController<Hra> controller = open(Hra.class, null);
        Hra game = controller.get();
        frames(game, 1);
        touch(game, MotionEvent.ACTION_DOWN, 40, 460);
        frames(game, 5);
        touch(game, MotionEvent.ACTION_UP, 40, 460);
        int moved = basket(frames(game, 3));
        // Holding the left zone for five frames leaves the basket left of the screen's middle.
        assertTrue(moved < W / 2);

        back(game);
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        controller.pause().stop();
        controller.restart().resume();
        // After back, stop and restart, the basket is drawn where it was left.
        assertEquals(moved, basket(frames(game, 2)));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before returning.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /**
     * paused says whether the caller has already paused the screen, so pause runs only once.
     */
    private void end(ActivityController<? extends Activity> screen, boolean paused) {
        screens.remove(screen);
        if (!paused) {
            screen.pause();
        }
        screen.stop().destroy();
    }

    private static ShadowDisplay display(Activity screen) {
        // Config makes ShadowDisplay the shadow of every SurfaceView, so extract returns it.
        return Shadow.extract(screen.findViewById(R.id.surface));
    }

    /** The frame posted once n more have been drawn. */
    private static Bitmap frames(Activity screen, int n) throws InterruptedException {
        ShadowDisplay display = display(screen);
        // Counts from the current total: at 10 frames with n 3 it waits for 13. The frame returned
        // is the latest one, which may be later than the 13th.
        int end = display.frames() + n;
        long until = System.currentTimeMillis() + 60_000;
        while (display.frames() < end) {
            // Fails after 60 s instead of hanging when the drawing thread stops posting.
            assertTrue("no frame drawn", System.currentTimeMillis() < until);
            Thread.sleep(1);
        }
        return display.frame();
    }

    private interface Check {
        /**
         * May throw, so checks can call frames() and read reflected fields.
         */
        boolean holds() throws Exception;
    }

    private static void waitUntil(Check check, String what) throws Exception {
        long until = System.currentTimeMillis() + 60_000;
        while (!check.holds()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < until);
            Thread.sleep(1);
        }
    }

    private static void touch(Activity screen, int action, int x, int y) {
        // Down and event times are 0; the coordinates go straight to the surface view.
        screen.findViewById(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(Activity screen, int x, int y) {
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        touch(screen, MotionEvent.ACTION_UP, x, y);
    }

    private static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The centre of the basket's bottom stroke, which lies 7 px above the grass. */
    private static int basket(Bitmap frame) {
        int left = -1, right = -1;
        for (int x = 0; x < W; x++) {
            // The row H - H / 11 - 7, here 480 - 43 - 7 = 430, is scanned for the basket's exact
            // colour.
            if (frame.getPixel(x, H - H / 11 - 7) == 0xffa16b00) {
                if (left < 0) left = x;
                right = x;
            }
        }
        // Rounds up: left 380 and right 419 give 400. If nothing matches, both stay -1 and the
        // result is 0.
        return (left + right + 1) / 2;
    }

    /** The centre of the red apple at the top of the screen. */
    private static int apple(Bitmap frame) {
        int left = W, right = -1;
        for (int x = 0; x < W; x++) {
            int pixel = frame.getPixel(x, 5);
            // A pure-red pixel has a red channel over 150 with green and blue both zero, scanned
            // along row 5.
            if (Color.red(pixel) > 150 && Color.green(pixel) == 0 && Color.blue(pixel) == 0) {
                left = Math.min(left, x);
                right = x;
            }
        }
        assertTrue("no apple", right >= 0);
        return (left + right) / 2;
    }

    /** Whether the top right corner shows this score, drawn as the game draws it. */
    private static boolean score(Bitmap frame, String score) {
        // Draws the score with a default Paint at size 50 and baseline (700, 50) on cream, then
        // compares the 100 by 60 top-right block pixel by pixel; any difference returns false.
        Bitmap expected = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(expected);
        canvas.drawColor(CREAM);
        Paint paint = new Paint();
        paint.setTextSize(50);
        canvas.drawText(score, W - 100, 50, paint);
        for (int x = W - 100; x < W; x++) {
            for (int y = 0; y < 60; y++) {
                if (frame.getPixel(x, y) != expected.getPixel(x, y)) return false;
            }
        }
        return true;
    }

    /** The gauge's colour at x 300, over the cream between two crowns, after these misses. */
    private static int gauge(Hra game, int misses) throws Exception {
        // Writes the miss count by reflection, then samples 3 frames later so the frame is drawn
        // from the new value.
        misses().setInt(game, misses);
        return frames(game, 3).getPixel(300, 30);
    }

    private static Field misses() throws Exception {
        Field field = Hra.class.getDeclaredField("spadlaj");
        // The field is private, so it must be made accessible before it can be read or written.
        field.setAccessible(true);
        return field;
    }

    private static Intent gameOver(Hra game) throws Exception {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so a one-element array holds the intent.
        // getNextStartedActivity removes what it returns, which is why a later call in the
        // blackened-apple test finds null.
        waitUntil(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null, "the menu");
        return next[0];
    }

    private static String highScoreFile() throws Exception {
        try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("HighSkore")) {
            // Reads the whole private file as a string in the default charset.
            return new String(in.readAllBytes());
        }
    }
}
