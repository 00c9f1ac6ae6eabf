/*
 * Shared setup for tests of the main screen. main() logs in, zeroes the Global counters and builds
 * MainActivity_ through a controller kept in a field, so tests can later pause and resume it. It
 * then waits until all three lists and both counters hold the values the backend is expected to
 * give. The list helpers address rows around the header at 0 and the footer at the end, and pull
 * and touch send raw motion events to drive a refresh.
 */
package cn.britenor.weixue.student;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.weixue.library.widget.XListView;
import cn.britenor.weixue.student.ui.MainActivity_;
import cn.britenor.weixue.student.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The teachers tab in MainActivity, opened after login with its three lists filled. */
public abstract class TabTest extends AppTest {
    protected String token;
    protected ActivityController<MainActivity_> main;

    protected MainActivity_ main() throws Exception {
        token = login();
        // The counters are static and outlive a test, so they are zeroed first; otherwise a
        // leftover value could satisfy the wait below.
        Global.msgCount = 0;
        Global.newCount = 0;
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        waitFor(() -> size(list(R.id.lv_recommend_doctor)) == 10 && size(list(R.id.lv_my_doctor)) == 1
                && size(list(R.id.lv_new_doctor)) == 1 && Global.msgCount == 1 && Global.newCount == 2);
        return main.get();
    }

    protected XListView list(int id) {
        return main.get().findViewById(id);
    }

    protected static int size(ListView list) {
        // getCount includes the header and footer the list adds: 12 means 10 teachers. No adapter
        // yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getCount() - 2;
    }

    /** Clicks a button in data row i (the header is row 0). */
    protected void click(ListView list, int i, int button) {
        row(list, i + 1).findViewById(button).performClick();
    }

    protected void itemClick(ListView list, int i) {
        // Position i+1 skips the header; the item id passed is always 0.
        list.performItemClick(row(list, i + 1), i + 1, 0);
    }

    protected static void pull(View v) {
        // Down at y 10, move to y 800, then up: a 790-pixel drag down, the gesture the tests use
        // to start a refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    /** Puts a finger down on a shown row, as while the list refreshes. */
    protected static void touch(ListView v, int child) {
        // The event time 30 follows pull's 0 to 20. getTop()+1 lands inside the row; the row must
        // be on screen, or getChildAt returns null.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 10, v.getChildAt(child).getTop() + 1, 0));
    }
}
