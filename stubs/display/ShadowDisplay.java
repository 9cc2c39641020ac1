// Display stand-in, not the game's code: a Robolectric shadow of android.view.SurfaceView that plays
// the device's screen. Its holder's Surface is valid once the view has a size, lockCanvas() gives a
// Canvas on a Bitmap of the view's size (paced to about 60 frames a second, as a display's refresh
// paces it), and the last posted frame is kept, with a count, so that it can be saved or examined.
package display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplay extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The last frame posted, or null before the first. */
    public Bitmap frame() {
        return holder.frame;
    }

    /** How many frames have been posted. */
    public int frames() {
        return holder.frames;
    }

    private class Holder extends FakeSurfaceHolder {
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return view.getWidth() > 0 && view.getHeight() > 0;
            }
        };
        private Bitmap drawing;
        private long last;
        private volatile Bitmap frame;
        private volatile int frames;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            try {
                Thread.sleep(Math.max(0, 16 - (System.currentTimeMillis() - last)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            last = System.currentTimeMillis();
            drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frame = drawing;
            frames++;
        }
    }
}
