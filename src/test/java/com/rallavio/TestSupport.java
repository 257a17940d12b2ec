package com.rallavio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.NYUserInfo;
import com.rallavio.network.bean.RegisterResponse;

import java.io.IOException;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared steps of the tests: the backend stand-in, waiting for its answers, a registered user. */
public final class TestSupport {
    private static final Random RANDOM = new Random();

    public static BackendStub backend() {
        try {
            return BackendStub.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh mobile number, so that tests sharing the backend don't meet. */
    public static String newPhone() {
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** Runs the main looper until the condition holds: backend answers arrive from an io thread. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper draw a frame (layout passes wait for the next frame). */
    public static void frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row view at a position of the list, scrolled into view. */
    public static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        list.scrollToPosition(position);
        frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rowIcon(Activity activity, int position, int id) {
        ImageView icon = row(activity, position).findViewById(id);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Scrolls the list to its end and drags up on the refresh layout around it. */
    public static void pullUp(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        View layout = activity.findViewById(R.id.refresh_layout);
        long now = SystemClock.uptimeMillis();
        int bottom = layout.getHeight() * 4 / 5;
        int top = layout.getHeight() / 5;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, bottom}, {MotionEvent.ACTION_MOVE, top}, {MotionEvent.ACTION_UP, top}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
        }
    }

    /** A finger's tap on the view's centre, sent from the window's root as a real touch arrives. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the screen's search bar from its placeholder and submits the query with the IME's search action. */
    public static void searchFromBar(Activity activity, String query) {
        click(activity, R.id.mt_placeholder);
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static <T> BaseHttpRequest<T> request(T parameter) {
        BaseHttpRequest<T> request = new BaseHttpRequest<>();
        request.setParameter(parameter);
        return request;
    }

    /** Registers a new user with the backend and makes it the app's current user, as a log-in does. */
    public static NYUserInfo logIn(String phone) {
        backend();
        NYUserInfo user = new NYUserInfo();
        user.setPhone(phone);
        user.setUsername("小明");
        user.setPassword("secret");
        user.setCaptcha(AppolloApp.getInstance().getDataManager().reqCheckCode(request(user)).blockingFirst());
        RegisterResponse response = AppolloApp.getInstance().getDataManager().register(request(user)).blockingFirst();
        AppolloApp.getInstance().getDataManager().setToken(response.getToken());
        AppolloApp.getInstance().getDataManager().setCurrentUserInfo(response.getUserInfo());
        AppolloApp.getInstance().getDataManager().setLoginStatus(true);
        return response.getUserInfo();
    }

    /** Builds the activity that the given one started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
