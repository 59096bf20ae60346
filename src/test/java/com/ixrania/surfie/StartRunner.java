/*
 * Runs the whole app under Robolectric as a single JUnit test driven by a text script. It points
 * the app's server_base_url preference at the StubServer, opens the launcher activity, then plays
 * each script line and prints what happens. Robolectric records activity starts without showing
 * them, so the class keeps its own back stack of activity controllers. After every step, settle()
 * opens each recorded start, drops each finishing front screen with its result, and waits for
 * network requests and background tasks. An activity outside the app that was started for a result
 * is held in outside until a pick or back answers it.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.material.textfield.TextInputLayout;
import com.ixrania.surfie.comm.Communicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner (not a test): runs the app as a phone would, with the backend stand-in on a free localhost port,
 * and plays the user's actions from the script named by -Dscript (state file for the stand-in: -Dstate).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRunner {

    /** An activity on the back stack, with who started it and with what request code. */
    static final class Screen {
        /**
         * Drives the activity's lifecycle; an outside Screen reuses the controller of the app
         * screen that started it, so answering it resumes that screen.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * -1 when the screen was not started for a result; drop() hands a result down only when
         * this is 0 or more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The head is the front screen: push and peek work on it, and iteration runs from the front
     * screen down to the first one opened.
     */
    final Deque<Screen> stack = new ArrayDeque<>();
    final Application app = RuntimeEnvironment.getApplication();
    StubServer server;
    /**
     * The resolved launcher intent, kept so restart() can open a copy of it.
     */
    Intent launcher;
    /** A screen outside the app that the top screen started for a result (a picker, a share sheet), while it is open. */
    Screen outside;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        // A missing script fails the run before the server starts.
        if (script == null) throw new IllegalArgumentException("name a script: -Dscript=<file>");
        server = StubServer.start(0, System.getProperty("state"));
        try {
            // commit() writes synchronously, so the address is stored before the launcher activity
            // is built and reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_base_url", server.baseUrl()).commit();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            // The first launcher activity the package manager reports for this package is the one
            // started; if there is none, get(0) throws.
            main.setClassName(app, launchers.get(0).activityInfo.name);
            launcher = main;
            // a phone has been up for a while before the app starts
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            System.out.println("> start " + main.getComponent().getClassName());
            // -1 marks a start with no request code, so this screen never hands back a result.
            open(main, -1);
            settle();
            for (String line : Files.readAllLines(new File(script).toPath())) {
                line = line.trim();
                // Lines are trimmed; blank lines and lines starting with # are skipped and not
                // echoed.
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    // A RuntimeException from one command (unknown command, missing view, bad
                    // number) is printed and the script goes on; any other exception ends the run,
                    // and the finally block still stops the server.
                    play(line);
                } catch (RuntimeException e) {
                    System.out.println("  ! " + e);
                }
                // Settling follows every line, failed or not, so the next command sees the screens
                // the last one led to.
                settle();
            }
        } finally {
            server.stop();
        }
    }

    void play(String line) throws Exception {
        // At most three words: command, target and the rest. For type email a b c, w[2] is a b c,
        // so typed text keeps its spaces. A command missing a word it needs throws
        // ArrayIndexOutOfBoundsException, which run() prints.
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "type": {
                View field = view(w[1]);
                // a labelled field takes the text in its edit box
                TextView v = field instanceof TextInputLayout ? ((TextInputLayout) field).getEditText() : (TextView) field;
                v.setError(null); // the first key pressed hides a shown error, as on a phone
                // A type command with no text clears the field.
                v.setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "tap":
                if (line.contains("\"")) {
                    // The text is everything between the first and the last quote, so tap "Sign
                    // in" looks for Sign in; byText matches it trimmed and ignoring case.
                    String text = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
                    click(byText(text));
                } else {
                    click(view(w[1]));
                }
                break;
            case "item":
                item(view(w[1]), Integer.parseInt(w[2]));
                break;
            case "menu": {
                // home names the action bar's up button; any other word is looked up as an id
                // name.
                int id = w[1].equals("home") ? android.R.id.home : id(w[1]);
                Activity a = top();
                // clickMenuItem returns false when nothing handled the item; that is printed, not
                // thrown.
                if (!shadowOf(a).clickMenuItem(id)) System.out.println("  (menu item not handled)");
                break;
            }
            case "touch": {
                // Split without a limit: touch pad 0.5 0.5 0.9 0.5 gives the view pad and the
                // points (0.5, 0.5) and (0.9, 0.5), as fractions of the view's width and height.
                String[] p = line.split("\\s+");
                float[] at = new float[p.length - 2];
                for (int i = 0; i < at.length; i++) at[i] = Float.parseFloat(p[i + 2]);
                touch(view(p[1]), at);
                break;
            }
            case "restart":
                restart();
                break;
            case "pick":
                if (outside == null) throw new IllegalStateException("no picker is open");
                // The word after pick becomes an absolute file URI, returned with RESULT_OK to the
                // screen that opened the picker.
                returnFromOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(w[1]).getAbsoluteFile())));
                break;
            case "back": {
                // Back goes first to an open outside screen, which answers RESULT_CANCELED with no
                // data, then to a shown dialog, then to the front activity.
                Dialog d = dialog();
                if (outside != null) returnFromOutside(Activity.RESULT_CANCELED, null);
                else if (d != null) d.onBackPressed();
                else top().onBackPressed();
                break;
            }
            case "push":
                // substring(4) drops the command word and keeps the rest as one message.
                push(line.substring(4).trim());
                break;
            case "notification":
                notification();
                break;
            case "show":
                show();
                break;
            case "shot":
                shot(w[1]);
                break;
            default:
                // An IllegalArgumentException, so run() prints it and goes on.
                throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    // ---- starting, finishing and results ----

    void open(Intent intent, int requestCode) {
        // When the intent names no class, the package manager resolves it; if several activities
        // in this package match, the last one listed wins.
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (cls == null) {
            List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo i : r) if (i.activityInfo.packageName.equals(app.getPackageName())) cls = i.activityInfo.name;
        }
        // A class outside the com.ixrania prefix, or no class at all, counts as a screen outside
        // the app: it is printed and never put on the stack.
        if (cls == null || !cls.startsWith("com.ixrania")) {
            System.out.println("  (leaves the app: " + intent.getAction() + " " + intent.getDataString() + ")");
            // an outside screen started for a result covers the app until it answers (pick) or the user goes back;
            // the permission dialog stays unanswered
            if (requestCode >= 0 && !stack.isEmpty() && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                // Only a start for a result (request code 0 or more) with a screen there to answer
                // it is held; it reuses that screen's controller, which is paused and stopped as
                // if covered.
                outside = new Screen(stack.peek().controller, intent, requestCode);
                stack.peek().controller.pause().stop();
            }
            return;
        }
        int flags = intent.getFlags();
        // CLEAR_TASK closes every screen, top first, without handing down results, so the new
        // screen is the only one left.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.pop());
        }
        // Screens below the front one that are already finishing are closed now; the list is a
        // copy, so removing from the stack does not disturb the stream.
        for (Screen s : stack.stream().filter(x -> x != stack.peek() && x.activity().isFinishing()).toList()) {
            stack.remove(s);
            close(s);
        }
        // Looks for a screen of the same class. Iteration runs from the front down and each match
        // overwrites found, so with two matches the one lower in the stack is used.
        if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
            Screen found = null;
            for (Screen s : stack) if (s.activity().getClass().getName().equals(cls)) found = s;
            if (found != null) {
                if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    while (stack.peek() != found) drop();
                    // Without SINGLE_TOP the matched screen is closed too and found is cleared, so
                    // the code falls through and builds a new instance.
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                        // a standard activity is finished and made anew
                        close(stack.pop());
                        found = null;
                    }
                } else {
                    // REORDER_TO_FRONT moves the match to the head; the old front screen is paused
                    // and stopped unless it is the match itself.
                    if (stack.peek() != found) stack.peek().controller.pause().stop();
                    stack.remove(found);
                    stack.push(found);
                }
                if (found != null) {
                    // A reused screen receives the new intent, then restarts and resumes.
                    found.controller.newIntent(intent);
                    found.controller.restart().resume();
                    return;
                }
            }
        }
        // The covered screen stops before the new one is built, as on a phone.
        if (!stack.isEmpty()) stack.peek().controller.pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
            intent.setClassName(app, cls);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
            // Pushed before setup(), so the new screen is already the front one while its create,
            // start and resume run.
            stack.push(new Screen(controller, intent, requestCode));
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The outside screen answers the app's screen that started it, which comes back to the front. */
    void returnFromOutside(int resultCode, Intent data) {
        // outside is cleared first, so later back and pick commands go to the app again. The
        // result arrives with the intent that opened the outside screen, and then that screen
        // restarts and resumes.
        Screen from = outside;
        outside = null;
        shadowOf(from.activity()).receiveResult(from.intent, resultCode, data);
        from.controller.restart().resume();
    }

    /** The user removes the app from the recent screens and starts it again: every screen closes once, top first. */
    void restart() {
        // Any open outside screen is dropped without a result, and a shown dialog is dismissed
        // before the screens close.
        outside = null;
        Dialog d = dialog();
        if (d != null) d.dismiss();
        while (!stack.isEmpty()) close(stack.pop());
        // Starts recorded before the restart are discarded, so settle() does not replay them into
        // the new task.
        shadowOf(app).clearNextStartedActivities();
        // Runs the work the closing screens posted before the launcher opens again.
        shadowOf(Looper.getMainLooper()).idle();
        // A copy of the stored launcher intent with no request code, so the stored intent is never
        // handed to an activity.
        open(new Intent(launcher), -1);
    }

    /** Takes a screen through the lifecycle steps it has not had yet, down to destroyed, each once. */
    void close(Screen s) {
        // The activity must be a LifecycleOwner, and its state picks the steps: a screen stopped
        // while covered is CREATED and gets only destroy(), a resumed one gets pause, stop and
        // destroy, and a destroyed one gets none.
        Lifecycle.State state = ((LifecycleOwner) s.activity()).getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) s.controller.pause();
        if (state.isAtLeast(Lifecycle.State.STARTED)) s.controller.stop();
        if (state != Lifecycle.State.DESTROYED) s.controller.destroy();
    }

    /** Closes the top screen, handing its result to the one below when it was started for one. */
    void drop() {
        Screen gone = stack.pop();
        close(gone);
        // The result is read from the closed activity's shadow, so whatever it set with setResult
        // before finishing reaches the screen below, along with the original intent.
        if (gone.requestCode >= 0 && !stack.isEmpty()) {
            ShadowActivity shadow = shadowOf(gone.activity());
            shadowOf(stack.peek().activity()).receiveResult(gone.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /** Runs the main looper until requests, started activities and finishing activities have all been handled. */
    void settle() throws Exception {
        // At most 200 rounds, each advancing the main looper clock by 200 ms, so one settle covers
        // up to 40 seconds of app time; after the last round it returns even if still busy.
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            View root = stack.isEmpty() ? null : top().getWindow().getDecorView();
            // Drawing needs a laid-out window; before the first layout the width is 0 and this
            // step is skipped.
            if (root != null && root.getWidth() > 0) {
                // drawing lets animated views (the drawer) settle, as the screen's frames do on a phone
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // the app's requests, and its background tasks with what they post back
            boolean busy = pendingRequests() > 0 || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            // One recorded start is opened per round, and continue goes straight to the next
            // round, so every queued start is opened before settle() can return.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // Robolectric records each start twice: here, and with its request code for the activity.
                ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
                // If the front activity has no matching entry, the start had no request code, so
                // -1 is used.
                open(started, forResult == null ? -1 : forResult.requestCode);
                continue;
            }
            Screen top = stack.peek();
            // A finishing front screen is dropped and passes its result down, and the screen below
            // restarts and resumes; an emptied stack means the app closed.
            if (top != null && top.activity().isFinishing()) {
                drop();
                if (stack.isEmpty()) System.out.println("  (the app closed)");
                else stack.peek().controller.restart().resume();
                continue;
            }
            // Returns only from a round with no pending request, no active background task, no
            // queued looper work, no new start and no finishing front screen.
            if (!busy) return;
            // A real pause gives the network and background threads time to make progress between
            // rounds.
            Thread.sleep(30);
        }
    }

    int pendingRequests() throws Exception {
        Object queue = Communicator.getInstance().getRequestQueue();
        // Reads the queue's private mCurrentRequests by reflection. If the field is absent, the
        // NoSuchFieldException is not a RuntimeException, so it ends the run.
        Field f = queue.getClass().getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        Collection<?> current = (Collection<?>) f.get(queue);
        synchronized (current) {
            return current.size();
        }
    }

    // ---- finding views ----

    Activity top() {
        // An empty stack throws an IllegalStateException, so commands given after the app closed
        // are printed as errors.
        if (stack.isEmpty()) throw new IllegalStateException("no activity");
        return stack.peek().activity();
    }

    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog counts, and only while it shows; an older dialog still open
        // behind it is not seen.
        return d != null && d.isShowing() ? d : null;
    }

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = dialog();
        // The dialog's window comes first, so view() and byText() search it before the screen
        // behind it.
        if (d != null) roots.add(d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    int id(String name) {
        // Looks in the app's ids first, then in the framework's; 0 from both means the name is
        // unknown.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The first shown view with the id, preferring one on the screen (the current page of a pager). */
    View view(String name) {
        int id = id(name);
        List<View> found = new ArrayList<>();
        for (View root : roots()) findShown(root, id, found);
        if (found.isEmpty()) throw new IllegalArgumentException("no visible view " + name);
        // Among all shown matches, the first with any part on screen wins, so a pager's off-screen
        // pages lose; if none is on screen, the first match in tree order is used.
        for (View v : found) if (v.getGlobalVisibleRect(new Rect())) return v;
        return found.get(0);
    }

    void findShown(View v, int id, List<View> found) {
        // A view that is not shown, including one with a hidden ancestor, is skipped along with
        // all of its children.
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) findShown(g.getChildAt(i), id, found);
        }
    }

    View byText(String text) {
        for (View root : roots()) {
            // The search is depth first, dialog first, and the first match is returned.
            View v = findText(root, text);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no visible text \"" + text + "\"");
    }

    View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    void click(View v) {
        View target = v;
        // Climbs to the nearest clickable ancestor, but stops at a list's row, so a tap never
        // becomes a click on the list or on whatever holds it.
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView || target.getParent() instanceof RecyclerView) break;
            target = (View) target.getParent();
        }
        // If no clickable view was found, the tap goes to the view itself.
        if (!target.isClickable()) target = v;
        // A view is tapped as a list item, with its position and item id so the list's item
        // listener runs, only when it is not clickable and is itself a row of an AdapterView.
        if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int pos = list.getPositionForView(target);
            list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
            return;
        }
        target.performClick();
    }

    void item(View list, int position) throws Exception {
        // A wrapping field, such as a labelled drop-down, is searched for the first spinner inside
        // it; if there is none, the view is still tried as a list below and ends in not a list.
        if (list instanceof ViewGroup && !(list instanceof AdapterView) && !(list instanceof RecyclerView)) {
            // a drop-down field that holds its spinner inside
            AbsSpinner inner = findSpinner((ViewGroup) list);
            if (inner != null) list = inner;
        }
        if (list instanceof AbsSpinner) {
            // the pick in the spinner's open list selects the entry, and the spinner tells its listener
            ((AbsSpinner) list).setSelection(position);
        } else if (list instanceof AutoCompleteTextView) {
            // the field's list opens, and the user taps the entry in it
            AutoCompleteTextView field = (AutoCompleteTextView) list;
            field.requestFocus();
            field.showDropDown();
            // The field's open list lives in the private mPopup field, read by reflection.
            Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListView shown = ((ListPopupWindow) popup.get(field)).getListView();
            Adapter adapter = shown.getAdapter();
            // The row is a fresh view from the adapter for the position; the click goes through
            // the shown list, so the field takes the entry as the user's pick.
            shown.performItemClick(adapter.getView(position, null, shown), position, adapter.getItemId(position));
        } else if (list instanceof ExpandableListView) {
            ExpandableListView e = (ExpandableListView) list;
            // The position counts over the whole list, but only rows laid out now exist as
            // children: with the first visible row at 3, position 5 is child 2, and a row off
            // screen gives a null child.
            View child = e.getChildAt(position - e.getFirstVisiblePosition());
            e.performItemClick(child, position, e.getItemIdAtPosition(position));
        } else if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            View child = a.getChildAt(position - a.getFirstVisiblePosition());
            a.performItemClick(child, position, a.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) list;
            // Scrolls, then measures 1080 px wide and up to 20000 px tall and lays out, so the row
            // at the position is bound before its holder is looked up.
            r.scrollToPosition(position);
            r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            r.layout(0, 0, r.getMeasuredWidth(), r.getMeasuredHeight());
            RecyclerView.ViewHolder holder = r.findViewHolderForAdapterPosition(position);
            // A position that is still not bound, or is past the end, fails with an
            // IllegalArgumentException.
            if (holder == null) throw new IllegalArgumentException("no item " + position);
            holder.itemView.performClick();
        } else {
            throw new IllegalArgumentException("not a list");
        }
    }

    /**
     * Depth first: returns the first AbsSpinner among the children, checking inside each child
     * group before moving to the next child.
     */
    AbsSpinner findSpinner(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof AbsSpinner) return (AbsSpinner) c;
            AbsSpinner found = c instanceof ViewGroup ? findSpinner((ViewGroup) c) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A finger goes down at a point of the view (fractions of its size), moves to the next points if any, and lifts. */
    void touch(View v, float[] at) {
        int[] origin = new int[2];
        v.getLocationInWindow(origin);
        View root = v.getRootView();
        // Values pair up as x and y; an odd last value is ignored, and with no pair at all x[0]
        // fails.
        float[] x = new float[at.length / 2], y = new float[at.length / 2];
        for (int i = 0; i < x.length; i++) {
            // Fractions become window coordinates: a view at (100, 200) sized 300 by 400 with the
            // point 0.5 0.25 gives (250, 300).
            x[i] = origin[0] + at[2 * i] * v.getWidth();
            y[i] = origin[1] + at[2 * i + 1] * v.getHeight();
        }
        long down = SystemClock.uptimeMillis();
        finger(root, down, MotionEvent.ACTION_DOWN, x[0], y[0]);
        for (int i = 1; i < x.length; i++) {
            // Each leg between two points is ten moves, 16 ms of looper time apart, along a
            // straight line, so one leg takes 160 ms.
            for (int step = 1; step <= 10; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                float f = step / 10f;
                finger(root, down, MotionEvent.ACTION_MOVE, x[i - 1] + (x[i] - x[i - 1]) * f, y[i - 1] + (y[i] - y[i - 1]) * f);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        // The finger lifts at the last point after one more frame.
        finger(root, down, MotionEvent.ACTION_UP, x[x.length - 1], y[y.length - 1]);
    }

    void finger(View root, long down, int action, float x, float y) {
        // The coordinates are window coordinates because the event goes to the root view; every
        // event of the gesture shares the same down time, and each is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    // ---- push messages and the status bar ----

    void push(String message) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The app's messaging service is found through its manifest entry for the messaging event;
        // the first one listed is used, and if there is none, get(0) throws.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        @SuppressWarnings("unchecked")
        Class<? extends FirebaseMessagingService> c =
                (Class<? extends FirebaseMessagingService>) Class.forName(services.get(0).serviceInfo.name);
        RemoteMessage.Builder b = new RemoteMessage.Builder("stand-in@fcm");
        // Splits only before a word followed by =. So push type=alert hello there gives one pair,
        // type with the value alert hello there, while push hello id=3 gives message hello and id
        // 3. A piece with no =, or one starting with =, is stored as message.
        for (String pair : message.split("\\s+(?=\\w+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) b.addData(pair.substring(0, eq), pair.substring(eq + 1));
            else b.addData("message", pair);
        }
        // A new service instance is created and handed the message directly, the way the system
        // delivers a push.
        Robolectric.buildService(c).create().get().onMessageReceived(b.build());
    }

    void notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification newest = null;
        // Picks the newest by when; on equal times, the later one in the list wins.
        for (Notification n : shadowOf(nm).getAllNotifications()) if (newest == null || n.when >= newest.when) newest = n;
        if (newest == null) throw new IllegalStateException("no notification");
        // The tap opens the intent held by the notification's content PendingIntent, with no
        // request code.
        Intent intent = shadowOf(newest.contentIntent).getSavedIntent();
        open(intent, -1);
    }

    // ---- output ----

    void show() {
        if (outside != null) System.out.println("  outside the app: " + outside.intent.getAction() + " (pick <file> or back)");
        System.out.println("  activity: " + top().getClass().getSimpleName() + "  title: " + top().getTitle());
        // The latest toast of the whole run, which can come from an earlier step.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("  last toast: " + toast);
        Dialog d = dialog();
        if (d != null) {
            System.out.println("  dialog: " + d.getClass().getSimpleName());
            // A dialog's views print by their own visibility alone, while the screen's views print
            // only when shown along their whole ancestry.
            print(d.getWindow().getDecorView(), "    ", false);
        }
        print(top().getWindow().getDecorView(), "  ", true);
    }

    void print(View v, String indent, boolean onlyShown) {
        if (onlyShown ? !v.isShown() : v.getVisibility() != View.VISIBLE) return;
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                // An id made at run time has no entry name and throws, so name stays null.
                name = app.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // an id made at run time
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
        // Checkable views add [on] or [off] after any text.
        if (v instanceof Checkable) text = (text == null ? "" : text + " ") + (((Checkable) v).isChecked() ? "[on]" : "[off]");
        // A seek bar's line shows its progress and maximum, such as [30 of 100], in place of text.
        if (v instanceof AbsSeekBar) text = "[" + ((AbsSeekBar) v).getProgress() + " of " + ((AbsSeekBar) v).getMax() + "]";
        CharSequence error = v instanceof TextView ? ((TextView) v).getError()
                : v instanceof TextInputLayout ? ((TextInputLayout) v).getError() : null;
        if (error != null && error.length() > 0) text = (text == null ? "" : text + " ") + "[error: " + error + "]";
        // A view prints only if it has an id name or some text; a nameless layout with no text is
        // left out, but its children still print.
        if (name != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + (name != null ? name : "-") + (text != null ? ": " + text : "")
                    + "  (" + v.getClass().getSimpleName() + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children print at the same indent, so the output is a flat list rather than a tree.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent, onlyShown);
        }
    }

    void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, since a bitmap cannot be 0 wide; a screen not yet laid out gives a 1 by
        // 1 image.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
