/*
 * Stands in for the Android device around the app. Robolectric is the Android host here, but it
 * never gives a GLSurfaceView a surface and nobody touches the screen. This launcher starts the app
 * as the launcher icon does (FruitApplication, then the manifest's launcher activity), gives the
 * GL view its 800x480 surface and calls its renderer every frame with StubGL10 (the GL thread's
 * part), runs the main looper and the background (AsyncTask) tasks, starts the activities the app
 * asks for and finishes them on BACK, and plays a script. It prints what a player would see: each
 * scene change (class, layer), the score shown, each activity or intent started. It starts
 * ConfigServer and points the app's config_url pref at it.
 *
 * Run: mvn -q test -Dtest=GameLauncher -Dscript=examples/play.txt -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Script, one command a line ('#' starts a comment; points are screen pixels of the 800x480
 * landscape screen, origin top left):
 *   touch X Y                  press and release at a point; touches reach the view under the
 *                              point in the activity on top (the GL view, buttons, pager, ...)
 *   swipe X1 Y1 X2 Y2 [STEPS]  press, move in STEPS steps (one frame each, default 8), release
 *   click ID                   click the view with that id name in the activity on top
 *   back                       the BACK key; after an intent to another app (a browser, the
 *                              store), it comes back from there (on the main menu the app exits: the code calls
 *                              System.exit, which ends the run)
 *   wait N                     let N frames pass (a frame is 50 ms; GameTimer runs fixed steps)
 *   shot FILE.png              screenshot of the Android views of the activity on top
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.timer.GameTimer;
import ixvinex.game.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {
	static final int WIDTH = 800;
	static final int HEIGHT = 480;
	static final long FRAME_MILLIS = 50;

	private final GL10 gl = StubGL10.create();
	private final Deque<Runnable> tasks = new ConcurrentLinkedDeque<>();
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	private Application app;
	private ConfigServer config;
	private Activity launched;
	private GLSurfaceView glView;
	private GLSurfaceView.Renderer renderer;
	private Object shownScene;
	private Object shownScore;
	private long downTime;
	private boolean away;
	/** Every intent the app started, in order. */
	public final List<Intent> intents = new ArrayList<>();

	@Test
	public void play() throws Exception {
		start();
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
				line = line.replaceAll("#.*", "").trim();
				if (!line.isEmpty()) {
					say("> " + line);
					run(line.split("\\s+"));
				}
			}
		} finally {
			stop();
		}
	}

	/** Starts the app from its launcher icon and lets it load, up to its first scene after loading. */
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		say("app " + app.getClass().getSimpleName() + " created");
		AppDataDirs.link(app);
		config = ConfigServer.start();
		PrefsUtils.setPref(app, "config_url", config.url());
		GameTimer.fixedStep = true;
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (int i = 0; i < 400 && layer() == 78; i++) {
			frame();
		}
	}

	public void stop() {
		config.stop();
	}

	/** The game activity's current scene. */
	public Object scene() {
		return ReflectionHelpers.getField(launched, "currentScene");
	}

	/** The game activity the launcher icon started. */
	public Activity activity() {
		return launched;
	}

	/** Lets frames pass until the game shows the layer; false if it did not within maxFrames. */
	public boolean waitFor(int layer, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames && layer() != layer; i++) {
			frame();
		}
		return layer() == layer;
	}

	public int layer() {
		Object scene = scene();
		return scene == null ? -1 : (Integer) ReflectionHelpers.getField(scene, "layer");
	}

	public void run(String... cmd) throws Exception {
		switch (cmd[0]) {
		case "touch":
			touch(MotionEvent.ACTION_DOWN, num(cmd[1]), num(cmd[2]));
			frame();
			touch(MotionEvent.ACTION_UP, num(cmd[1]), num(cmd[2]));
			frame();
			break;
		case "swipe": {
			float x1 = num(cmd[1]), y1 = num(cmd[2]), x2 = num(cmd[3]), y2 = num(cmd[4]);
			int steps = cmd.length > 5 ? Integer.parseInt(cmd[5]) : 8;
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			frame();
			for (int i = 1; i <= steps; i++) {
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
				frame();
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			frame();
			break;
		}
		case "click": {
			Activity top = activities.peek().get();
			int id = top.getResources().getIdentifier(cmd[1], "id", top.getPackageName());
			View view = id == 0 ? null : top.findViewById(id);
			if (view == null || !view.isShown()) {
				say("click " + cmd[1] + ": not on screen");
			} else {
				view.performClick();
			}
			settle();
			break;
		}
		case "back": {
			if (away) {
				away = false;
				activities.peek().restart().resume();
				say("back from the other app to " + name(activities.peek()));
				surface(activities.peek().get(), false);
				settle();
				break;
			}
			Activity top = activities.peek().get();
			if (top == launched && layer() == 80) {
				say("BACK on the main menu: the app ends through its own System.exit, and the run with it");
			}
			long now = SystemClock.uptimeMillis();
			top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
			top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
			settle();
			break;
		}
		case "wait":
			for (int i = Integer.parseInt(cmd[1]); i > 0; i--) {
				frame();
			}
			break;
		case "shot":
			screenshot(cmd[1]);
			break;
		default:
			throw new IllegalArgumentException("unknown script command: " + cmd[0]);
		}
	}

	/** One frame: pending background tasks, the GL thread's draw, then 50 ms of the main looper. */
	public void frame() throws Exception {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
		if (glView != null && glView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
			renderer.onDrawFrame(gl);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
		settle();
	}

	/** Runs what is due on the main looper, starts and finishes activities, prints what changed. */
	private void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			startActivity(intent);
		}
		while (activities.size() > 1 && activities.peek().get().isFinishing()) {
			ActivityController<? extends Activity> top = activities.pop();
			ActivityController<? extends Activity> under = activities.peek();
			top.pause();
			under.restart().resume();
			top.stop().destroy();
			say("activity " + name(top) + " finished, back to " + name(under));
			surface(under.get(), false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		report();
	}

	/** Starts an activity of this app as Android does; another app's intent stops ours until "back". */
	private void startActivity(Intent intent) throws Exception {
		say("intent " + intent);
		intents.add(intent);
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			if (!away) {
				away = true;
				activities.peek().pause().stop();
				say("left for another app");
			}
			return;
		}
		ActivityController<? extends Activity> under = activities.peek();
		if (under != null) {
			under.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
		if (under != null) {
			under.stop();
		}
		activities.push(controller);
		if (launched == null) {
			launched = controller.get();
		}
		say("activity " + name(controller) + " started");
		surface(controller.get(), true);
		report();
	}

	/** Gives the activity's GL view (if it has one) its surface, as Android's GL thread does. */
	private void surface(Activity activity, boolean created) {
		glView = findGLView(activity.getWindow().getDecorView());
		renderer = null;
		if (glView != null) {
			renderer = ReflectionHelpers.getField(glView, "mRenderer");
			if (created) {
				renderer.onSurfaceCreated(gl, null);
			}
			renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
		}
	}

	private static GLSurfaceView findGLView(View view) {
		if (view instanceof GLSurfaceView) {
			return (GLSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GLSurfaceView found = findGLView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A touch on the screen: the top activity's window hands it to the view under the point. */
	private void touch(int action, float x, float y) {
		if (away) {
			say("touch: another app is on screen");
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		activities.peek().get().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	private void screenshot(String file) throws Exception {
		View root = activities.peek().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		say("screenshot " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/** Prints the game's scene when it changed and the score it shows, while the game is on screen. */
	private void report() {
		if (renderer == null || launched == null) {
			return;
		}
		Object scene = scene();
		if (scene == null) {
			return;
		}
		if (scene != shownScene) {
			shownScene = scene;
			shownScore = null;
			say("scene " + scene.getClass().getSimpleName() + " layer " + layer());
		}
		Object score;
		try {
			score = scene.getClass().getMethod("getScore").invoke(scene);
		} catch (ReflectiveOperationException e) {
			return;
		}
		if (!score.equals(shownScore)) {
			shownScore = score;
			say("score " + score);
		}
	}

	private static String name(ActivityController<? extends Activity> controller) {
		return controller.get().getClass().getSimpleName();
	}

	private static float num(String s) {
		return Float.parseFloat(s);
	}

	private static void say(String s) {
		System.out.println("[game] " + s);
	}
}
