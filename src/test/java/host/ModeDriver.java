package host;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.render2.SceneNode;

/** Test helper: starts a mode through GameActivity's handler and slices flying fruit through the game view's touch path. */
public class ModeDriver {
	public final GameLauncher launcher = new GameLauncher();
	public GameActivity activity;

	public void start() throws Exception {
		launcher.start();
		activity = (GameActivity) launcher.activity();
	}

	/** Posts a message as the game's scenes do (79/83 start One Shot/Pipeline, 66 retries) and lets a frame pass. */
	public Object post(int what) throws Exception {
		activity.handler.sendEmptyMessage(what);
		launcher.frame();
		return launcher.scene();
	}

	/** Uncut fruit of the given types on screen (types < 0: any), no two alike when distinct. */
	public List<SceneNode> fruit() {
		List<SceneNode> list = new ArrayList<>();
		for (SceneNode n : live()) {
			if (n.type < 10 && Math.abs(n.getPosX()) < 330 && Math.abs(n.getPosY()) < 190) {
				list.add(n);
			}
		}
		return list;
	}

	/** Every uncut node in flight, on screen or not. */
	public List<SceneNode> live() {
		FruitGame game = ReflectionHelpers.getField(activity, "game");
		CacheableQueue<SceneNode> live = ReflectionHelpers.getField(game.sprites, "liveSprites");
		List<SceneNode> list = new ArrayList<>();
		for (int i = 0; i < live.size(); i++) {
			SceneNode n = live.get(i);
			if (!n.isHidden() && n.model != null) {
				list.add(n);
			}
		}
		return list;
	}

	/** One stroke (down, a pass through each node in x order, up) cutting the nodes where they are now. */
	public void stroke(List<SceneNode> nodes) throws Exception {
		nodes.sort((p, q) -> Float.compare(p.getPosX(), q.getPosX()));
		touch(MotionEvent.ACTION_DOWN, nodes.get(0).getPosX() - 45, nodes.get(0).getPosY());
		for (SceneNode n : nodes) {
			touch(MotionEvent.ACTION_MOVE, n.getPosX() - 45, n.getPosY());
			touch(MotionEvent.ACTION_MOVE, n.getPosX() + 45, n.getPosY());
			launcher.frame();
		}
		SceneNode last = nodes.get(nodes.size() - 1);
		touch(MotionEvent.ACTION_UP, last.getPosX() + 45, last.getPosY());
		launcher.frame();
	}

	/** A touch on the game view at a point in game units (origin at the centre, y up), as the launcher sends them. */
	public void touch(int action, float x, float y) {
		GLSurfaceView view = ReflectionHelpers.getField(launcher, "glView");
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 400 + x, 240 - y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
