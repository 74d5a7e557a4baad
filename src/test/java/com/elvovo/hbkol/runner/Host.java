/*
 * Drives an app under Robolectric the way a phone's system would: it starts the manifest's
 * launcher, then runs text steps one at a time that tap, type, press, answer permission and
 * gallery requests, call into the app by reflection or send touch events. The stack list holds one
 * ActivityController per started activity, bottom first, and startIntents runs parallel to it,
 * index for index. After each step, settle() idles the main looper, starts the activities the app
 * asked for, and ends the finished ones, handing their results to the activity below. Window
 * lookups go through windows(), topmost last, so every search walks it backwards. All output goes
 * to the stream given at construction, and each line is prefixed by who speaks.
 */
package com.elvovo.hbkol.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a phone: launches the manifest's launcher activity, starts the activities the
 * app asks for, hands results back, and carries out the runner's steps. Tests use it the same way.
 */
public class Host {

    /**
     * Every report the host makes is printed here, from echoed steps and started activities to
     * call results.
     */
    private final PrintStream out;
    /**
     * Controllers of the running activities, bottom first; top() reads the last one. start()
     * appends here and to startIntents together, and end() removes from both at the same index.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The intent each stacked activity was started with, at the same index as its controller, so
     * end() can pass it to receiveResult when that activity finishes.
     */
    private final List<Intent> startIntents = new ArrayList<>();
    /**
     * reportToast compares against this by reference, so a toast is printed once even though the
     * latest toast text keeps being returned.
     */
    private CharSequence lastToast;

    public Host(PrintStream out) {
        this.out = out;
    }

    /** Starts the server stand-in on loopback once per process. */
    public static void startServer() {
        StubServer.startOnce();
    }

    /**
     * The Robolectric application of the current test; every package manager, permission, service
     * and activity-start lookup here goes through it.
     */
    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity the manifest names as launcher; false if it cannot be started. */
    public boolean launch() {
        // The server runs before any app code, so the first activity's requests can reach it.
        startServer();
        // The same intent a launcher sends, MAIN with LAUNCHER, limited to this package so only
        // the app's own entry matches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            out.println("host> no launcher activity in the manifest");
            return false;
        }
        // When several launcher activities resolve, the first one is started.
        String name = found.get(0).activityInfo.name;
        try {
            // Loaded with initialize false, so no static initializer runs; this only tells a
            // listed but missing class apart before anything is started.
            Class.forName(name, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            out.println("host> launcher " + name + " is not built yet");
            return false;
        }
        // Signing happens before the first activity is created, so its onCreate already sees the
        // signatures when it reads its own package info.
        signPackage();
        // The launcher intent gets an explicit component here, so start() does not resolve it a
        // second time.
        start(main.setClassName(app(), name));
        // Runs what the first activity posted during setup and starts any activity it asked for.
        settle();
        return true;
    }

    /** The app's package carries its signing certificate, as an installed app does (the build made it). */
    private void signPackage() {
        // Without this system property the package keeps no signature and nothing is printed.
        String dir = System.getProperty("stubserver.tls");
        if (dir == null) {
            return;
        }
        try {
            // The certificate file's bytes become the single Signature; a missing or unreadable
            // file goes to the IOException branch below.
            Signature cert = new Signature(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(dir, "app-signing.cer")));
            // The package info is edited in place, so later package-info lookups by the app return
            // these signatures.
            PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
            // Both the signatures array and signingInfo are set, so either way of reading the
            // certificate finds the same one.
            info.signatures = new Signature[]{cert};
            // A new SigningInfo holds no signatures; its shadow is given the same array just set.
            info.signingInfo = new SigningInfo();
            ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(info.signatures);
        } catch (java.io.IOException e) {
            // The failure is printed, but launch goes on with the package unsigned.
            out.println("host> app package left unsigned: " + e);
        }
    }

    /**
     * Null before launch and once every activity has ended. The step methods that call top()
     * without a check expect an activity on screen.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Carries out one step; false after quit. */
    public boolean step(String line) {
        // At most three words: the step name, its first argument, and the rest of the line
        // untouched. So "type name hello world" types "hello world".
        String[] w = line.trim().split("\\s+", 3);
        // Blank lines and # comments are not echoed and not settled, and they return true so the
        // run continues.
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return true;
        }
        // Each step is echoed before it runs, so its output follows it in the log.
        out.println("> " + line.trim());
        try {
            switch (w[0]) {
                case "screen":
                    screen();
                    break;
                case "tap":
                    // find picks the view by resource id name, from the topmost window that shows
                    // it.
                    find(w[1]).performClick();
                    break;
                case "type":
                    ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                    break;
                case "check":
                    ((CompoundButton) find(w[1])).performClick();
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    // Milliseconds, for example "wait 500".
                    waitFor(Long.parseLong(w[1]));
                    break;
                case "unity":
                    // The second word is taken from a fresh split, the same word as w[1]. The rest
                    // goes through splitArgs, so a quoted argument can hold spaces.
                    unity(line.trim().split("\\s+", 3)[1], w.length > 2 ? splitArgs(w[2]) : new String[0]);
                    break;
                case "shot":
                    shot(w[1]);
                    break;
                case "douyin":
                    // Only stored here; playDouyinUser reads it at the next activity start.
                    douyinChoice = w[1];
                    break;
                case "wxqr":
                    HostWechatQr.user(w[1], w.length > 2 ? w[2] : null, out);
                    break;
                case "item":
                    // Splitting in two keeps everything after the step name as one text, spaces
                    // included; press does the same.
                    tapItem(line.trim().split("\\s+", 2)[1]);
                    break;
                case "press":
                    press(line.trim().split("\\s+", 2)[1]);
                    break;
                case "sim":
                    // With no number, the SIM is reported as taken out.
                    sim(w.length > 1 ? w[1] : null);
                    break;
                case "quit":
                    // quit returns before settle runs.
                    return false;
                case "grant":
                case "deny":
                    // The whole line is split on spaces, so words[0] is the step name and every
                    // later word is a permission name.
                    answerPermissions(w[0].equals("grant"), line.trim().split("\\s+"));
                    break;
                case "touch":
                    // A second word picks the view by both its id and its exact text.
                    touch(w[1], w.length > 2 ? w[2] : null);
                    break;
                case "start":
                    startByIntent(w[1], w.length > 2 ? splitArgs(w[2]) : new String[0]);
                    break;
                case "js":
                    js(w[1], w.length > 2 ? splitArgs(w[2]) : new String[0]);
                    break;
                case "drag":
                    drag(w[1], w.length > 2 ? splitArgs(w[2]) : new String[0]);
                    break;
                case "where":
                    where(w[1]);
                    break;
                case "wechat":
                    if ("install".equals(w[1])) {
                        HostWechatApp.install(app(), out);
                    } else {
                        HostWechatApp.answer(app(), w[1], w.length > 2 ? w[2] : null, out);
                    }
                    break;
                case "crash":
                    // substring(5) drops the five letters of "crash", so "crash boom now" throws
                    // with "boom now". With no message the text is "crash".
                    crash(w.length > 1 ? line.trim().substring(5).trim() : "crash");
                    break;
                case "pick":
                    // A missing duration is 0, and a missing file means the user backs out.
                    pick(w.length > 1 ? w[1] : null, w.length > 2 ? Long.parseLong(w[2]) : 0);
                    break;
                default:
                    // An unknown step is reported, and settle still runs below.
                    out.println("host> unknown step " + w[0]);
            }
        } catch (Throwable t) {
            // Any throwable is printed and the run goes on. That includes a missing argument,
            // which shows as an index error on w[1], a bad cast, or an Error from the app.
            out.println("host> " + w[0] + " failed: " + t);
        }
        // Activities started or finished by the step are handled before the next step runs.
        settle();
        return true;
    }

    public void close() {
        // Torn down from top to bottom.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                // An activity that already finished may throw on a lifecycle move; that is ignored
                // so the ones below still close.
                stack.get(i).pause().stop().destroy();
            } catch (Throwable ignored) {
                // already gone
            }
        }
        // Afterwards top() returns null.
        stack.clear();
    }

    /** Runs the main looper and the app's background work for about {@code ms} milliseconds. */
    public void waitFor(long ms) {
        // A wall-clock deadline. The loop body always runs at least once, so "wait 0" still idles
        // the looper once.
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                // Sleeps between 1 and 50 ms so real background threads can run. With 120 ms left
                // it sleeps 50; with 30 ms left it sleeps 30.
                Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait ends early.
                Thread.currentThread().interrupt();
                return;
            }
            // Moves the looper's clock 50 ms per pass, so delayed messages fall due roughly in
            // step with the real time waited.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            settle();
        } while (System.currentTimeMillis() < end);
    }

    /** Idles the main looper, starts the activities the app asked for and ends the finished ones. */
    public void settle() {
        // At most 20 rounds, so an app that keeps starting or finishing activities cannot hold the
        // run forever.
        for (int round = 0; round < 20; round++) {
            // Idling first runs posted work, which may itself queue activity starts or finish
            // activities.
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            // Drains every start the app asked for. Starts made while one of these is set up are
            // caught in the next round.
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            // Walking from the top lets end(i) remove an entry without shifting the indexes still
            // to be visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    // When the ended activity was on top, end also hands its result to the one
                    // below and resumes it.
                    end(i);
                    changed = true;
                }
            }
            // Toasts and broadcasts are checked every round, whether anything changed or not.
            reportToast();
            HostWechatApp.readBroadcasts(app(), out);
            // A round with no start or end means the stack is stable; the task list is rebuilt
            // only after a change.
            if (!changed) {
                return;
            }
            listTask();
        }
    }

    /** A phone lists the app's own task, with the top activity, as the running task. */
    private void listTask() {
        // When nothing is stacked, an empty list is set.
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (top() != null) {
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            // The base is the bottom of the stack and the top is the last entry.
            task.baseActivity = stack.get(0).get().getComponentName();
            tasks.add(task);
        }
        // Robolectric's activity manager then reports this list as the running tasks.
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void start(Intent intent) {
        // An intent HostWechatApp takes is not started as an activity here.
        if (HostWechatApp.receive(intent, out)) {
            return;
        }
        // Runs before resolving because it may rewrite the extras the started activity will read.
        playDouyinUser(intent);
        if (intent.getComponent() == null) {
            // An implicit intent resolves against this app's manifest only, and the first match is
            // started.
            List<ResolveInfo> r = app().getPackageManager().queryIntentActivities(intent, 0);
            if (r.isEmpty()) {
                out.println("host> nothing here handles " + intent);
                return;
            }
            intent.setClassName(app(), r.get(0).activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            String name = intent.getComponent().getClassName();
            try {   // an activity-alias runs its target activity
                // For an alias, targetActivity names the real class. A component missing from the
                // manifest makes getActivityInfo throw, and the class name is used as given.
                String target = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
                name = target != null ? target : name;
            } catch (Exception notListed) {
                // not in the manifest: started by class name
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            // The activity below is read before the new one is pushed.
            Activity below = top();
            // The one below is paused before the new activity is created, as the platform pauses
            // the old activity before the new one resumes. One already finishing is left to end().
            if (below != null && !below.isFinishing()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            startIntents.add(intent);
            // setup takes the new activity through create, start, postCreate, resume and becoming
            // visible.
            c.setup();
            if (below != null && !below.isFinishing()) {
                // The covered activity is stopped only once the new one is up, which gives the
                // order: old onPause, new onCreate to onResume, old onStop.
                stack.get(stack.indexOf(controllerOf(below))).stop();
            }
            out.println("host> started " + cls.getName());
        } catch (ClassNotFoundException e) {
            out.println("host> activity " + intent.getComponent().getClassName() + " is not built");
        }
    }

    /**
     * Matches by object identity; returns null for an activity that is not stacked.
     */
    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    private void end(int i) {
        // Removing from both lists at the same index keeps them aligned.
        ActivityController<? extends Activity> c = stack.remove(i);
        Intent intent = startIntents.remove(i);
        Activity a = c.get();
        // After the removal, i equals the size exactly when the removed entry was the top. With
        // three activities, end(2) leaves size 2, so wasTop is true.
        boolean wasTop = i == stack.size();
        // A destroyed activity has already run its lifecycle.
        if (!a.isDestroyed()) {
            c.pause().stop().destroy();
        }
        out.println("host> finished " + a.getClass().getName());
        Activity below = top();
        // Only a finishing top hands back a result and resumes the activity under it. An activity
        // finished underneath leaves the top as it is.
        if (below != null && wasTop) {
            try {
                // The code and data are whatever the finished activity passed to setResult.
                shadowOf(below).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            } catch (Throwable notForResult) {
                // started without a request code
            }
            // The new top goes through restart, start and resume, because start() stopped it when
            // it was covered.
            stack.get(stack.size() - 1).restart().start().resume();
        }
    }

    private void reportToast() {
        // Returns the text of the most recent toast shown in this test.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            out.println("toast> " + t);
        }
    }

    /** Root views of every window: activities, dialogs and popups, topmost last. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            // WindowManagerGlobal is hidden API and is reached by reflection. Its mViews list
            // holds the root view of every added window, in the order added.
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            // A copy, so windows added or removed while a caller loops do not disturb the loop.
            return new ArrayList<>((List<View>) f.get(global));
        } catch (Exception e) {
            // Any reflective failure becomes unchecked, and step() prints it as the step failing.
            throw new IllegalStateException(e);
        }
    }

    public void screen() {
        Activity a = top();
        out.println("screen: " + (a == null ? "(no activity)" : a.getClass().getName()));
        for (View root : windows()) {
            // Windows that are not visible, or are no longer attached, are skipped.
            if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
                continue;
            }
            out.println("  window " + windowTitle(root));
            dump(root, "    ");
        }
    }

    private String windowTitle(View root) {
        // Dialogs are matched first by their decor view. The list can hold dialogs no longer
        // showing; those are marked hidden.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().getDecorView() == root) {
                return "dialog " + d.getClass().getName() + (d.isShowing() ? "" : " (hidden)");
            }
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) {
                return "activity " + c.get().getClass().getName();
            }
        }
        // Any other window is called a popup, for example a view added with its own layout params
        // by unity new.
        return "popup " + root.getClass().getName();
    }

    private void dump(View v, String indent) {
        // Only views with an id name or non-empty text get a line. Other containers print nothing,
        // but their children are still visited, one level deeper.
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (id != null) {
                s.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                // Newlines are escaped so each view stays on one output line.
                s.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            }
            if (v instanceof CompoundButton) {
                s.append(((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]");
            }
            // isShown checks this view and all its ancestors.
            if (!v.isShown()) {
                s.append(" (hidden)");
            }
            out.println(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private String idName(View v) {
        // NO_ID gives no name. An id without a resource entry, such as a generated one, throws in
        // the lookup and also gives null.
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown view with that id name, topmost window first. */
    public View find(String idName) {
        List<View> roots = windows();
        // The last root is searched first, so the topmost window wins.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), idName);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view #" + idName + " on screen");
    }

    private View find(View v, String idName) {
        // A hidden view hides its whole subtree, so nothing under it can match.
        if (!v.isShown()) {
            return null;
        }
        if (idName.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are checked last to first, so later children, which draw on top, win.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        // The topmost dialog still showing takes the back press before any activity.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                // Exactly one back press per step.
                shown.get(i).onBackPressed();
                return;
            }
        }
        if (top() != null) {
            // A finish caused here is handled by the settle that follows the step.
            top().onBackPressed();
        }
    }

    /** What the Unity scripts call: a method of the game activity, else of UnityPlayerActivityAdapter. */
    public Object unity(String method, String... args) throws Exception {
        // A dotted name is a class and member path, handled by javaCall.
        if (method.contains(".")) {
            return javaCall(method, args);
        }
        // "new" makes an object: args[0] is the class name and the rest are constructor arguments.
        if (method.equals("new")) {
            return make(args[0], Arrays.copyOfRange(args, 1, args.length));
        }
        Object target = top();
        // The top activity's public methods are tried first, matched by name and argument count
        // only.
        Method m = target == null ? null : method(target.getClass(), method, args.length);
        if (m == null) {
            // The fallback target is the singleton returned by the adapter's static getInstance().
            Class<?> adapter = Class.forName("com.obmelor.fswy.UnityPlayerActivityAdapter");
            target = adapter.getMethod("getInstance").invoke(null);
            m = method(adapter, method, args.length);
        }
        if (m == null) {
            throw new NoSuchMethodException(method + " with " + args.length + " arguments");
        }
        Object[] values = new Object[args.length];
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Text arguments are converted by parameter type; types convert does not list receive
            // the string.
            values[i] = convert(args[i], types[i]);
        }
        Object result = m.invoke(target, values);
        // Void methods print nothing; a non-void method returning null prints "unity< null".
        if (m.getReturnType() != void.class) {
            out.println("unity< " + result);
        }
        return result;
    }

    /**
     * What a script calls through AndroidJavaClass: {@code pkg.Class.method}, static, else on the
     * class's getInstance(). "activity" is the game screen; an interface argument is a proxy that
     * prints each call as {@code callback> method [args]}.
     */
    private Object javaCall(String name, String... args) throws Exception {
        // The last dot splits class from member: "a.b.C.run" gives class a.b.C and member run.
        int dot = name.lastIndexOf('.');
        Class<?> c = Class.forName(name.substring(0, dot));
        Method m = method(c, name.substring(dot + 1), args.length);
        // With no such method and exactly one argument, the name is taken as a public field to
        // set.
        if (m == null && args.length == 1) {
            return setField(c, name.substring(dot + 1), args[0]);
        }
        if (m == null) {
            throw new NoSuchMethodException(name + " with " + args.length + " arguments");
        }
        // Instance methods run on instance(c), which is an object made by unity new or the class's
        // getInstance().
        Object target = Modifier.isStatic(m.getModifiers()) ? null : instance(c);
        Object[] values = new Object[args.length];
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Unlike convert, value also handles "activity", "content", "null", window positions
            // and interface proxies.
            values[i] = value(args[i], types[i]);
        }
        Object result = m.invoke(target, values);
        if (m.getReturnType() != void.class) {
            out.println("unity< " + result);
        }
        return result;
    }

    private static Method method(Class<?> c, String name, int count) {
        // getMethods lists public methods, inherited ones included. When several share the name
        // and count, whichever it lists first is used.
        for (Method m : c.getMethods()) {
            // The game's own methods only, not the framework's (Context.getDeviceId and the like).
            if (m.getName().equals(name) && m.getParameterCount() == count
                    && !m.getDeclaringClass().getName().startsWith("android.")) {
                return m;
            }
        }
        return null;
    }

    private static Object convert(String s, Class<?> t) {
        // A malformed number throws NumberFormatException, which step() prints as the step
        // failing.
        if (t == int.class || t == Integer.class) {
            return Integer.parseInt(s);
        } else if (t == long.class || t == Long.class) {
            return Long.parseLong(s);
        } else if (t == boolean.class || t == Boolean.class) {
            return Boolean.parseBoolean(s);
        } else if (t == float.class || t == Float.class) {
            return Float.parseFloat(s);
        } else if (t.isEnum()) {
            // Enum constants are matched by their exact name.
            return Enum.valueOf(t.asSubclass(Enum.class), s);
        }
        return s;
    }

    /** Splits on spaces; "..." keeps spaces and "" is an empty argument. */
    static String[] splitArgs(String s) {
        // A null cur means no argument is open. It opens on the first character or on an opening
        // quote, which is how "" yields an empty argument.
        List<String> args = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A quote opens only at an argument's start and closes only an open quote, so a"b
            // stays a"b. For example, x "a b" "" gives three arguments: x, "a b" and an empty one.
            if (c == '"' && (quoted || cur == null)) {
                quoted = !quoted;
                if (cur == null) {
                    cur = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur != null) {
                    args.add(cur.toString());
                    cur = null;
                }
            } else {
                if (cur == null) {
                    cur = new StringBuilder();
                }
                cur.append(c);
            }
        }
        // An unclosed quote still yields what was read.
        if (cur != null) {
            args.add(cur.toString());
        }
        return args.toArray(new String[0]);
    }

    public void shot(String file) throws Exception {
        List<View> roots = windows();
        // Only the topmost window is drawn.
        View root = roots.get(roots.size() - 1);
        // A view not laid out has size 0; the floor of 1 keeps createBitmap, which rejects zero
        // sizes, working.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("host> drew " + file + " (" + w + "x" + h + ")");
    }

    /** Activity requests the host has seen and not answered yet. */
    private final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();

    /**
     * First moves every start-for-result the top activity has recorded into pending. Then it
     * removes and returns the newest request with one of the given actions, or null if none has
     * one. Requests with other actions stay for a later call.
     */
    private ShadowActivity.IntentForResult takePending(String... actions) {
        ShadowActivity.IntentForResult r;
        // Only the current top activity's queue is read; each read drains it.
        while (top() != null && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            pending.add(r);
        }
        // Newest first, so a repeated request is answered before an older one.
        for (int i = pending.size() - 1; i >= 0; i--) {
            for (String action : actions) {
                Intent intent = pending.get(i).intent;
                if (action.equals(intent.getAction())) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("host.gallery.")) {
                        intent.setComponent(null); // the host's start() named the phone's own app
                    }
                    return pending.remove(i);
                }
            }
        }
        return null;
    }

    /**
     * The user allows (or refuses) the named permissions ({@code words[0]} is the step's name) and
     * the app's pending permission request, if any, is answered; what it asked and was not allowed
     * stays refused.
     */
    public void answerPermissions(boolean allow, String... words) {
        // Drops words[0], the step name.
        String[] names = java.util.Arrays.copyOfRange(words, 1, words.length);
        HostGallery.install(app());
        // When REQUEST_INSTALL_PACKAGES is named and the install settings screen is open, that
        // screen is answered instead, and no runtime permission changes.
        if (Arrays.asList(names).contains("android.permission.REQUEST_INSTALL_PACKAGES") && answerInstallScreen(allow)) {
            return;
        }
        if (allow) {
            // The grant or denial is recorded before the request is answered, so
            // checkSelfPermission below reads it.
            shadowOf(app()).grantPermissions(names);
        } else {
            shadowOf(app()).denyPermissions(names);
        }
        // Without an open request, the step only changes the recorded permissions.
        ShadowActivity.IntentForResult request = takePending("android.content.pm.action.REQUEST_PERMISSIONS");
        if (request == null) {
            out.println("host> permissions " + (allow ? "granted" : "denied") + ": " + String.join(" ", names));
            return;
        }
        // Every permission the request asked for, including ones this step did not name.
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[asked.length];
        StringBuilder said = new StringBuilder();
        for (int i = 0; i < asked.length; i++) {
            // Each permission is answered from the current state, so an earlier grant still
            // counts. Asking CAMERA and RECORD_AUDIO after "grant CAMERA" gives CAMERA=allowed and
            // RECORD_AUDIO=refused; 0 is PERMISSION_GRANTED.
            results[i] = top().checkSelfPermission(asked[i]);
            said.append(' ').append(asked[i]).append(results[i] == 0 ? "=allowed" : "=refused");
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        out.println("host> permission dialog answered:" + said);
        // Delivered to the top activity as the result of the original request, with the asked
        // names and their results as extras.
        shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /**
     * The user picks {@code file} in the gallery (or takes it with the camera) for the app's
     * pending request; a video gets {@code durationMs}. Without a file the user backs out.
     */
    public void pick(String file, long durationMs) throws Exception {
        HostGallery.install(app());
        // Gallery pick, content pick, photo capture and video capture are all looked for; the
        // newest of these is answered.
        ShadowActivity.IntentForResult request = takePending(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT,
                "android.media.action.IMAGE_CAPTURE", "android.media.action.VIDEO_CAPTURE");
        if (request == null) {
            out.println("host> no gallery or camera request is open");
            return;
        }
        // With no file, the request gets RESULT_CANCELED and no data.
        if (file == null) {
            out.println("host> backed out of " + request.intent.getAction());
            shadowOf(top()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        android.net.Uri uri = HostGallery.add(app(), file, durationMs);
        Intent data = new Intent().setData(uri);
        // When the request named an EXTRA_OUTPUT, the result carries no data intent, only
        // RESULT_OK.
        android.net.Uri output = request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            data = null;
            out.println("host> camera took " + file + " for " + output);
        } else {
            out.println("host> picked " + uri);
        }
        shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Taps the shown list or grid item whose text is (or contains) the given words. */
    public void tapItem(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (tapItem(roots.get(i), text)) {
                return;
            }
        }
        throw new IllegalArgumentException("no item \"" + text + "\" on screen");
    }

    private boolean tapItem(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        // Adapter views are searched through their adapter, not their child views, so items not
        // laid out on screen are found too.
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
            android.widget.Adapter adapter = list.getAdapter();
            for (int pos = 0; adapter != null && pos < adapter.getCount(); pos++) {
                // A fresh item view is built without a convert view only to read its text;
                // performItemClick is handed that view.
                View item = adapter.getView(pos, null, list);
                // A substring match on all the item's text: "Ali" matches a row showing "Alice
                // Smith".
                if (textOf(item).contains(text)) {
                    list.performItemClick(item, pos, adapter.getItemId(pos));
                    return true;
                }
            }
        }
        // Children are searched as well, which reaches lists nested inside other views.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tapItem(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A TextView gives its own text. A group joins its children's text, each followed by a space,
     * so a row with "Alice" and "42" gives "Alice 42 ".
     */
    private static String textOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(textOf(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return s.toString();
    }

    /** What the Douyin user does with the next sign-in or share request: allow (default), deny or cancel. */
    public String douyinChoice = "allow";

    /** The Douyin app's user: a denial or cancel replaces the app's answer before it reaches the entry. */
    private void playDouyinUser(Intent intent) {
        // Only intents whose type extra is "auth" or "share" are changed.
        String type = intent.getStringExtra("douyin_stand_in.type");
        boolean share = "share".equals(type);
        // && binds before ||, so this returns when the type is neither, or when the choice is
        // allow.
        if (!"auth".equals(type) && !share || "allow".equals(douyinChoice)) {
            return;
        }
        boolean deny = "deny".equals(douyinChoice);
        // The choice applies once and then goes back to allow.
        douyinChoice = "allow";
        if (share) {
            // A denial puts -4 and a cancel puts -2, each with its own message.
            intent.putExtra("douyin_stand_in.error_code", deny ? -4 : -2);
            intent.putExtra("douyin_stand_in.error_msg", deny ? "用户拒绝分享" : "用户取消分享");
            out.println("host> douyin user " + (deny ? "denied" : "cancelled") + " the share");
            return;
        }
        // For a sign-in, the code and granted permissions are removed, so the receiving activity
        // sees only the error.
        intent.removeExtra("douyin_stand_in.auth_code");
        intent.removeExtra("douyin_stand_in.granted_permissions");
        intent.putExtra("douyin_stand_in.error_code", deny ? -4 : -2);
        intent.putExtra("douyin_stand_in.error_msg", deny ? "用户拒绝授权" : "用户取消授权");
        out.println("host> douyin user " + (deny ? "denied" : "cancelled") + " the sign-in");
    }

    /** A finger's tap on the view: down and up at its centre, sent to its window as the screen does. */
    public void touch(String idName, String text) {
        // Without text the view is found by id. With text, the view must match both id and exact
        // text, which picks one of several views sharing an id.
        View v = text == null ? find(idName) : findWithText(windows(), idName, text);
        int[] at = new int[2];
        // The location is within the view's window, matching the root that receives the events.
        v.getLocationInWindow(at);
        // The centre point: a view at 100,200 that is 80x40 is touched at 140,220.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = v.getRootView();
        // The events go to the root, so the window's normal dispatch routes them, with parents
        // able to intercept.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 80 ms after DOWN at the same point.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * What a shown page's script calls: {@code Bridge.method args} on the object the app added to
     * a shown WebView under that name (Robolectric's WebView runs no script). Prints the return
     * value as {@code js< } and any script the app then ran in the page as {@code page< }.
     */
    public Object js(String call, String... args) throws Exception {
        // The text before the first dot is the bridge name the app registered on a WebView; the
        // rest is the method name.
        String bridge = call.substring(0, call.indexOf('.'));
        String name = call.substring(call.indexOf('.') + 1);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.webkit.WebView web = webView(roots.get(i), bridge);
            if (web == null) {
                continue;
            }
            // The object the app registered under that name.
            Object target = shadowOf(web).getJavascriptInterface(bridge);
            Method m = null;
            // Only methods carrying @JavascriptInterface are considered. When several match, the
            // last one getMethods lists is kept.
            for (Method c : target.getClass().getMethods()) {
                if (c.getName().equals(name) && c.getParameterCount() == args.length
                        && c.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    m = c;
                }
            }
            if (m == null) {
                throw new NoSuchMethodException(call + " with " + args.length + " arguments");
            }
            Object[] values = new Object[args.length];
            for (int k = 0; k < args.length; k++) {
                values[k] = convert(args[k], m.getParameterTypes()[k]);
            }
            // Comparing before and after prints only script the app ran during this call.
            String before = shadowOf(web).getLastEvaluatedJavascript();
            Object result = m.invoke(target, values);
            // Settling before reading the page lets work the method posted run first.
            settle();
            if (m.getReturnType() != void.class) {
                out.println("js< " + result);
            }
            String after = shadowOf(web).getLastEvaluatedJavascript();
            // Running the same script text twice in a row is not reported the second time.
            if (after != null && !after.equals(before)) {
                out.println("page< " + after);
            }
            return result;
        }
        throw new IllegalArgumentException("no shown web view has a bridge " + bridge);
    }

    /** The shown view with that id and text, topmost window first. */
    private View findWithText(List<View> roots, String idName, String text) {
        // Every shown view of a window is checked, parents before children, starting from the
        // topmost window.
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> all = new ArrayList<>();
            collect(roots.get(i), all);
            for (View v : all) {
                if (idName.equals(idName(v)) && v instanceof TextView
                        && text.equals(((TextView) v).getText().toString())) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view #" + idName + " \"" + text + "\" on screen");
    }

    private void collect(View v, List<View> into) {
        // A hidden view's subtree is skipped as well.
        if (!v.isShown()) {
            return;
        }
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private android.webkit.WebView webView(View v, String bridge) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof android.webkit.WebView
                && shadowOf((android.webkit.WebView) v).getJavascriptInterface(bridge) != null) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Last child first, so the view drawn on top wins.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                android.webkit.WebView found = webView(g.getChildAt(i), bridge);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What {@code am start} does: starts the app's activity of that class by its intent, with
     * string extras given as key=value.
     */
    public void startByIntent(String className, String... extras) {
        // Started with NEW_TASK, as a start from the application context, outside an activity,
        // needs.
        Intent intent = new Intent().setClassName(app(), className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String e : extras) {
            // Each extra splits at its first '=': "url=a=b" gives key url and value a=b. A word
            // without '=' throws.
            intent.putExtra(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
        }
        // Going through the app's startActivity lets settle pick this start up like any other the
        // app makes.
        app().startActivity(intent);
        settle();
    }

    /** The phone's SIM: ready and reporting its own line number, or (no number) taken out. */
    public void sim(String number) {
        android.telephony.TelephonyManager tm = app().getSystemService(android.telephony.TelephonyManager.class);
        // With a number the SIM is ready; without one it is absent.
        shadowOf(tm).setSimState(number == null ? android.telephony.TelephonyManager.SIM_STATE_ABSENT
                : android.telephony.TelephonyManager.SIM_STATE_READY);
        // With the SIM taken out, the line number becomes null.
        shadowOf(tm).setLine1Number(number);
        out.println("host> sim " + (number == null ? "removed" : "line number " + number));
    }

    /** Taps the shown button or text with that text (for windows whose views have no id names). */
    public void press(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = pressable(roots.get(i), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no button \"" + text + "\" on screen");
    }

    private View pressable(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        // A view matches only if it is a clickable TextView, Buttons included, whose trimmed text
        // equals the words. A plain label with the same text does not match.
        if (v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Last child first, so the view drawn on top wins.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = pressable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Objects made by {@code unity new}, by class: later calls on that class go to them. */
    private final java.util.Map<Class<?>, Object> made = new java.util.HashMap<>();

    /** The object a script calls: one made by {@code unity new}, else the class's getInstance()/GetInstance(). */
    private Object instance(Class<?> c) throws Exception {
        // An object made by unity new takes precedence over the class's singleton.
        if (made.containsKey(c)) {
            return made.get(c);
        }
        for (Method m : c.getMethods()) {
            // The name is compared case-insensitively, so getInstance and GetInstance both match.
            if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0
                    && m.getName().equalsIgnoreCase("getInstance")) {
                return m.invoke(null);
            }
        }
        throw new NoSuchMethodException(c.getName() + " has no getInstance() and none was made with unity new");
    }

    /**
     * A script's argument: "activity" is the game screen (or its window manager), "content" its
     * content frame, "x,y" window layout params at that place; an interface gets a printing proxy.
     */
    private Object value(String arg, Class<?> type) {
        // The order matters. "activity" gives the window manager for a WindowManager parameter,
        // and the activity itself for any other type.
        if (type == android.view.WindowManager.class && arg.equals("activity")) {
            return top().getWindowManager();
        } else if (arg.equals("activity")) {
            return top();
        } else if (arg.equals("content") && View.class.isAssignableFrom(type)) {
            // The top activity's content frame.
            return top().findViewById(android.R.id.content);
        } else if (type == android.view.WindowManager.LayoutParams.class) {
            // Reached only for a layout-params parameter: "20,40" gives a wrap-content,
            // non-focusable, translucent panel placed 20 right and 40 down.
            android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.graphics.PixelFormat.TRANSLUCENT);
            // Top-left gravity makes x and y offsets from the window's top-left corner.
            lp.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
            lp.x = Integer.parseInt(arg.split(",")[0]);
            lp.y = Integer.parseInt(arg.split(",")[1]);
            return lp;
        } else if (arg.equals("null")) {
            return null;
        } else if (type.isInterface()) {
            // The proxy sends Object's own methods, such as equals and toString, to this host.
            // Every other call is printed and returns null.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, called, callArgs) -> {
                        if (called.getDeclaringClass() == Object.class) {
                            return called.invoke(this, callArgs);
                        }
                        out.println("callback> " + called.getName() + " "
                                + (callArgs == null ? "[]" : Arrays.toString(callArgs)));
                        return null;
                    });
        }
        // Anything not matched above is converted like a unity argument.
        return convert(arg, type);
    }

    /** A script's {@code obj.Set(field, value)} (static or on the instance). */
    private Object setField(Class<?> c, String name, String arg) throws Exception {
        // getField finds public fields only, inherited ones included.
        Field f = c.getField(name);
        Object target = Modifier.isStatic(f.getModifiers()) ? null : instance(c);
        // The value text is converted by the field's type, the same way as a method argument.
        f.set(target, value(arg, f.getType()));
        out.println("host> set " + c.getSimpleName() + "." + name);
        return null;
    }

    /**
     * A script's {@code new AndroidJavaObject(cls, args)}; a view made so is then shown on the game
     * screen as the script does: in its own window when given window params, else in the content frame.
     */
    private Object make(String name, String... args) throws Exception {
        Class<?> c = Class.forName(name);
        // The first public constructor with a matching argument count is used.
        for (java.lang.reflect.Constructor<?> k : c.getConstructors()) {
            if (k.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            android.view.WindowManager.LayoutParams lp = null;
            for (int i = 0; i < args.length; i++) {
                values[i] = value(args[i], k.getParameterTypes()[i]);
                // The last layout-params argument, if there is one, decides where a view is
                // placed.
                lp = values[i] instanceof android.view.WindowManager.LayoutParams ? (android.view.WindowManager.LayoutParams) values[i] : lp;
            }
            Object o = k.newInstance(values);
            // Replaces any earlier object of the same class; later calls on that class go to this
            // one.
            made.put(c, o);
            if (o instanceof View && lp != null) {
                // Given layout params, the view gets its own window, which windows() then lists.
                top().getWindowManager().addView((View) o, lp);
            } else if (o instanceof View) {
                ((ViewGroup) top().findViewById(android.R.id.content)).addView((View) o, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Printed only after the object exists and, for a view, has been placed.
            out.println("host> made " + name);
            return o;
        }
        throw new NoSuchMethodException("new " + name + " with " + args.length + " arguments");
    }

    /** The shown view with that id name or class name (simple or full), topmost window first. */
    private View findView(String name) {
        // Searched from the topmost window down.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> all = new ArrayList<>();
            collect(roots.get(i), all);
            for (View v : all) {
                // Matches an id name, a simple class name or a full class name, with parents
                // before children.
                if (name.equals(idName(v)) || name.equals(v.getClass().getSimpleName()) || name.equals(v.getClass().getName())) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    /** A finger pressing the view, moving by dx,dy (none: a tap) and lifting, sent to the view. */
    public void drag(String name, String... d) {
        View v = findView(name);
        // The move needs both numbers; a single number is treated as no move.
        float dx = d.length > 1 ? Float.parseFloat(d[0]) : 0;
        float dy = d.length > 1 ? Float.parseFloat(d[1]) : 0;
        // The coordinates are in the view's own space, because the events go straight to the view
        // rather than through the root.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
            // While waiting, the looper runs, so work the move posted takes effect before the
            // lift.
            waitFor(200); // a finger's drag takes a moment
        }
        // A fresh time, since the wait has moved the clock on.
        t = android.os.SystemClock.uptimeMillis();
        // The lift happens at the moved point; with no move it is a tap at the centre.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
        where(name);
    }

    /**
     * A bug in the game: one of its threads dies of an uncaught exception with {@code message}.
     * Where the app's handlers then end the process (System.exit), the host records that and the
     * run goes on.
     */
    @SuppressWarnings("removal")
    public void crash(String message) throws InterruptedException {
        // Kept so it can be put back afterwards.
        SecurityManager before = System.getSecurityManager();
        // While installed, every permission check passes except process exit, which is printed and
        // refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                out.println("host> process would end: System.exit(" + status + ")");
                // The throw makes System.exit return to its caller by exception, so the test
                // process keeps running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread game = new Thread(() -> {
                throw new IllegalStateException(message);
            }, "GameThread");
            // The exception thrown on this thread goes to whatever uncaught-exception handlers the
            // app set.
            game.start();
            // Joining waits for the handlers to finish before the previous manager is restored.
            game.join();
        } finally {
            // Restored even if the join is interrupted.
            System.setSecurityManager(before);
        }
    }

    /** Prints where the view is: its window's place for a window of its own, else its x,y. */
    public void where(String name) {
        View v = findView(name);
        // A view in its own window reports its window params x,y. Otherwise it reports getX and
        // getY, rounded, relative to its parent and including translation.
        String at = v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).x + "," + ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).y
                : Math.round(v.getX()) + "," + Math.round(v.getY());
        out.println("host> " + v.getClass().getSimpleName() + " at " + at + " size " + v.getWidth() + "x" + v.getHeight()
                + " alpha " + v.getAlpha());
    }

    /**
     * The phone's "install unknown apps" settings screen, opened for a result: the user turns the
     * switch on (or leaves it off) and goes back; the screen hands back no data. False if not open.
     */
    private boolean answerInstallScreen(boolean allow) {
        // Looks for an open request for the install-unknown-apps settings screen.
        ShadowActivity.IntentForResult request = takePending(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        if (request == null) {
            return false;
        }
        // canRequestPackageInstalls then reports the choice.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(allow);
        out.println("host> install unknown apps " + (allow ? "allowed" : "left off") + " for " + request.intent.getData());
        // Allowing gives RESULT_OK and leaving it off gives RESULT_CANCELED, with no data either
        // way.
        shadowOf(top()).receiveResult(request.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return true;
    }
}
