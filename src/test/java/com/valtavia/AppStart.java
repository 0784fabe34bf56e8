/*
 * Keeps a stack of Robolectric activity controllers whose top is the current screen. show pushes a
 * newly started screen, settle follows the app's own navigation, find looks ids up in a showing
 * dialog before the activity, and print reports the visible texts and any new toast. run reads the
 * script once and settles after each step, so the next step sees the screen the last one led to.
 */
package com.valtavia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.activity.LoginActivity;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host: LoginActivity under Robolectric, against the backend at
 * valtavia.base, then carries out the steps of app.input (separated by ";") and prints what the
 * screen shows after each. Steps: "type VIEW_ID TEXT", "click VIEW_ID", "enter VIEW_ID" (the keyboard's search key), "select SPINNER_ID POSITION",
 * "item LIST_ID POSITION",
 * "scroll LIST_ID POSITION",
 * "back"; ids of the framework take "android:", such as android:button1 for a dialog's OK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The top of the stack is the screen being driven; those below stay created but paused.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity current;
    /**
     * Toast count at the last print, so each print reports only a toast shown since then.
     */
    private int toasts;

    @Test
    public void run() {
        show(Robolectric.buildActivity(LoginActivity.class).setup());
        settle();
        print("start");
        String input = System.getProperty("app.input", "");
        for (String step : input.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // At most three words, with the third keeping any spaces: "type ID a b" types "a b".
            String[] words = step.split(" ", 3);
            if (words[0].equals("back")) {
                // Only asks the screen to go back; if it finishes, the following settle pops it.
                current.onBackPressed();
            } else if (words[0].equals("type")) {
                AppTest.type((TextView) find(words[1]), words.length > 2 ? words[2] : "");
            } else if (words[0].equals("enter")) {
                ((TextView) find(words[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            } else if (words[0].equals("click")) {
                find(words[1]).performClick();
            } else if (words[0].equals("select")) {
                ((Spinner) find(words[1])).setSelection(Integer.parseInt(words[2]));
            } else if (words[0].equals("scroll")) {
                ((RecyclerView) find(words[1])).scrollToPosition(Integer.parseInt(words[2]));
            } else if (words[0].equals("item")) {
                RecyclerView list = (RecyclerView) find(words[1]);
                // The row must already be bound, or findViewHolderForAdapterPosition gives null; a
                // scroll step can bring it into view first.
                list.findViewHolderForAdapterPosition(Integer.parseInt(words[2])).itemView.performClick();
            }
            settle();
            print(step);
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog wins only while it is showing and belongs to the current screen, so a
        // dialog left by an earlier screen does not hide the current one.
        return dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == current
                ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrappers, such as a dialog's themed context, until an Activity or a non-wrapper
        // is reached; a non-wrapper gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private View find(String name) {
        boolean framework = name.startsWith("android:");
        // substring(8) drops the eight characters of "android:"; other names resolve in the app's
        // package.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(framework ? name.substring(8) : name, "id",
                framework ? "android" : "com.valtavia");
        View view = root().findViewById(id);
        // Falls back to the activity when the chosen root lacks the id, as when a dialog shows
        // over it.
        return view != null ? view : current.findViewById(id);
    }

    private void show(ActivityController<? extends Activity> screen) {
        // Pauses the screen being left, as Android does when another opens on top.
        if (!screens.isEmpty()) screens.peek().pause();
        screens.push(screen);
        current = screen.get();
    }

    /**
     * Lets replies arrive for a while and follows the app to the screen it opened, or back to the
     * one below when a screen closes.
     */
    private void settle() {
        // Forty rounds of idling plus a 50 ms sleep give replies about two seconds; each round
        // follows at most one screen change.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    // Builds the started class with its own intent, so its extras reach the new
                    // screen.
                    show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (current.isFinishing() && screens.size() > 1) {
                // Destroys the finished screen and resumes the one below it; the size check keeps
                // the bottom screen from being popped.
                screens.pop().destroy();
                current = screens.peek().resume().get();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void print(String step) {
        System.out.println("== " + step + " -> " + current.getClass().getSimpleName());
        for (String text : AppTest.texts(root())) System.out.println("   " + text);
        // Reports a toast only when the count rose since the last print, and then only the latest
        // one.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }
}
