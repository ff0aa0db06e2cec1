package cn.evtelix.core.impl.floating;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.evtelix.SdkTestBase;
import cn.evtelix.gamesdk.EvtelixPlaySdk;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The floating ball over the game activity: shown by the game's onResume after a login, hidden on pause. */
public class FloatingBallTest extends SdkTestBase {

    /** The game's onResume / onPause as the game calls them; returns the ball, or null when none is shown. */
    private View resume(boolean resume) {
        if (resume) {
            EvtelixPlaySdk.getInstance().onResume(game);
        } else {
            EvtelixPlaySdk.getInstance().onPause(game);
        }
        shadowOf(getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
    }

    private static void touch(View ball, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = ball.getX() + 10, y = ball.getY() + 10;
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) {
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + 40, 0));
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + 40, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void ballShowsAfterLoginDocksWhenDraggedAndTapOpensCentre() throws Exception {
        initSdk();
        assertNull("nobody logged in", resume(true));
        loginByPhone(newPhone());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the login started is not the ball's
        }
        View ball = resume(true);
        View parent = (View) ball.getParent();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(0f, ball.getX(), 0.1f);

        touch(ball, parent.getWidth() * 0.7f);
        assertEquals(parent.getWidth() - ball.getWidth(), ball.getX(), 0.1f);
        touch(ball, -parent.getWidth() * 0.7f);
        assertEquals(0f, ball.getX(), 0.1f);
        assertNull("a drag is no tap", shadowOf(app).getNextStartedActivity());

        touch(ball, 0);
        assertEquals(FloatingCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertNull("paused game hides the ball", resume(false));
        assertEquals(ball, resume(true));
    }

    @Test
    public void noBallWhenBuoyIsOff() throws Exception {
        stub.configure("{\"buoy\":0}");
        try {
            loginByPhone(newPhone());
            assertNull(resume(true));
        } finally {
            stub.configure("{\"buoy\":1}");
        }
    }
}
