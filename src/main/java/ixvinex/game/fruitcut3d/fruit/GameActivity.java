/*
 * Runs the whole game in one activity that owns the GL surface, turns touches into swipe sounds
 * and game input, and switches among scene objects whose integer layer decides how each is
 * handled. The GL thread draws whatever currentScene holds each frame. Key presses, clicks,
 * lifecycle calls and handler messages replace that scene under sceneLock through switchScene,
 * onStageChange and the pause paths. When a mode finishes, its message makes processMessage store
 * a high score in preferences, submit it to the score client and show the result scene. Overlay
 * scenes without a game layer are unwrapped through their getNext chain to find the scene to
 * return to.
 */
package ixvinex.game.fruitcut3d.fruit;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vmb.gamefree.fruitcut3d.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.AudioPlayer;
import ixvinex.game.BaseGameActivity;
import ixvinex.game.DisplayConfig;
import ixvinex.game.GameObject;
import ixvinex.game.PrefsHelper;
import ixvinex.game.fruitcut3d.b.ModelBank;
import ixvinex.game.fruitcut3d.fruit.board.BonusLevel;
import ixvinex.game.fruitcut3d.fruit.board.ComboScene;
import ixvinex.game.fruitcut3d.fruit.board.FruitLevel;
import ixvinex.game.fruitcut3d.fruit.board.GameStage;
import ixvinex.game.fruitcut3d.fruit.board.HintScene;
import ixvinex.game.fruitcut3d.fruit.board.Level;
import ixvinex.game.fruitcut3d.fruit.board.LoadingScene;
import ixvinex.game.fruitcut3d.fruit.board.PlayScene;
import ixvinex.game.fruitcut3d.fruit.board.StageOverlay;
import ixvinex.game.fruitcut3d.fruit.level.ClassicLevel;
import ixvinex.game.fruitcut3d.fruit.level.SurvivalLevel;
import ixvinex.game.fruitcut3d.fruit.level.TimedLevel;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.score.HighScoreActivity;
import ixvinex.game.score.ScoreClient;
import ixvinex.game.score.ScoreManager;
import ixvinex.game.setting.SettingActivity;
import ixvinex.game.util.AdManager;
import ixvinex.game.util.AngleUtils;
import ixvinex.game.util.RemoteConfigLoader;
import ixvinex.game.util.ShareHelper;

public class GameActivity extends BaseGameActivity implements GLSurfaceView.Renderer,
		View.OnClickListener, View.OnTouchListener, StageOverlay.StageListener {
	/**
	 * Handler message codes dispatched in processMessage; they must stay distinct from each other
	 * and from the other values used as cases there (19, 79, 81, 82, 83), since duplicate switch
	 * labels don't compile.
	 */
	private static final int MSG_SHOW_PAUSE = 4;
	private static final int MSG_HIDE_PAUSE = 5;
	private static final int MSG_SHOW_BANNER = 0;
	private static final int MSG_SHAKE_BEGIN = 42;
	private static final int MSG_SHAKE_END = 40;
	private static final int MSG_CLASS_FINISH = 35;
	private static final int MSG_ZEN_FINISH = 131;
	private static final int MSG_PIPELINE_FINISH = 153;
	private static final int MSG_TASK_FINISH = 140;
	private static final int MSG_SHOW_END = 8;
	private static final int MSG_PLAY_AGAIN = 11;
	private static final int MSG_CLASS_HIGHSCORE = 65;
	private static final int MSG_ZEN_HIGHSCORE = 17;
	private static final int MSG_BUY_FORVERSION = 67;
	private static final int MSG_TASK_HIGHSCORE = 66;
	private static final int MSG_FIRST_GAME = 18;
	private static final int SHAKE_INTERVAL = 60;
	/**
	 * Static, so one player is shared by activity instances; refreshSound replaces it and
	 * onDestroy releases the SoundPlayer instance.
	 */
	private static AudioPlayer sGameSound = null;
	private static int frameCounter = 0;
	/**
	 * Divisors from screen pixels to design units: set from DisplayConfig.scale in onCreate, then
	 * replaced per axis in onSurfaceChanged.
	 */
	private float scaleX;
	private float scaleY;

	/**
	 * Half the design height and width, subtracted in onTouch so design coordinates have their
	 * origin at the screen centre.
	 */
	private float offsetY;
	private float offsetX;
	protected FruitGame game;
	public GLRenderer renderer;
	protected GLSurfaceView glView;

	protected ClassicLevel startScene;
	private LoadingScene loadingScene;
	private PlayScene classMode;
	private TimeAttackMode zenMode;
	private FruitLevel pipelineMode;
	private Level taskMode;
	private SurvivalLevel zenScene;
	private HintScene pauseScene;
	private TimedLevel resultScene;
	/**
	 * Guards writes to currentScene; it is created in onCreate before initScenes, because
	 * switchScene locks on it.
	 */
	private Object sceneLock;
	/**
	 * Volatile because onDrawFrame reads it on the GL thread while other callbacks replace it.
	 */
	protected volatile GameObject currentScene;

	/**
	 * Direction change in radians that counts a swipe step as a turn; onCreate sets it to 2π/6,
	 * about 1.047 (60 degrees).
	 */
	protected double angleThreshold;
	/**
	 * True once a swipe step of length 20 or more has been seen; a shorter step resets it.
	 */
	protected boolean swipeTurning;
	protected double lastSwipeAngle;

	/**
	 * Last touch position in design coordinates, overwritten at the end of every onTouch call.
	 */
	private float lastTouchX;
	private float lastTouchY;
	private View pauseView;
	/**
	 * Start time of the last result submitted, used by submitResult to avoid sending the same
	 * result twice.
	 */
	private volatile long lastUpdateTime;

	/**
	 * Builds a new SimpleDateFormat on each call, using the default locale and time zone.
	 */
	public static String formatDate(long time, String s) {
		SimpleDateFormat df = new SimpleDateFormat(s);
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(time);
		return df.format(c.getTime());
	}

	/**
	 * fType is the index from modeOf, so a classic finish (layer 81) is sent as 0 and a task
	 * finish (layer 79) as 2.
	 */
	private void saveScore(Float v, int fType) {
		String t = formatDate(System.currentTimeMillis(), "HH:mm-dd/MM/yyyy");
		ScoreClient gsClient = ScoreClient.fromApi(ScoreManager.getApi());

		gsClient.submitScore(v.floatValue(), Integer.valueOf(fType), t);
	}

	/**
	 * Each new GL surface passes through the loading scene, whose next scene is the one to come
	 * back to, or the start scene when none resolves.
	 */
	private synchronized void initScene(GL10 gl) {
		GameObject gameObj;

		gameObj = resolveScene(currentScene);
		loadingScene.setNext(gameObj != null ? gameObj : startScene);
		loadingScene.loadTextures(gl, this.getResources());
		this.currentScene = this.loadingScene;
	}

	/**
	 * Shows the larger of the stored and current score as the best; for example, stored 120 and
	 * current 90 gives 120.
	 */
	private void updateHighScore(GameStage gameStage, String keyName) {
		int prev = PrefsHelper.getInt(this, keyName, 0);
		int cur = gameStage.getScore();

		if (cur <= prev) {
			gameStage.setBestScore(prev);
		} else {
			gameStage.setBestScore(gameStage.getScore());
		}
	}

	/**
	 * Posts to the UI thread so it can be called from any thread; 0 and 8 are View.VISIBLE and
	 * View.GONE.
	 */
	private void setMenuButtonsVisible(final boolean visible) {
		Runnable op = new Runnable() {
			@Override
			public void run() {
				GameActivity.this.findViewById(R.id.iv_setting).setVisibility(
						visible ? 0 : 8);
				GameActivity.this.findViewById(R.id.iv_rate).setVisibility(
						visible ? 0 : 8);
			}
		};
		runOnUiThread(op);
	}

	/**
	 * Keeps game layers 79 to 85 and layer 77 as they are; other overlays are unwrapped by
	 * resolveNextScene.
	 */
	private GameObject resolveScene(GameObject scene) {
		GameObject result;

		if (scene == null) {
			result = this.startScene;
		} else {
			if (isGameScene(scene.layer) || scene.layer == 77) {
				result = scene;
			} else {
				result = resolveNextScene(scene);
			}
		}

		return result;
	}

	/**
	 * Returns the game scene that an overlay stands in front of, falling back to the start scene.
	 */
	private GameObject resolveNextScene(GameObject scene) {
		GameObject result;

		if (scene == null) {
			result = this.startScene;
		} else if (isGameScene(scene.layer)) {
			result = scene;
		} else {
			int layer;
			// Precondition: any scene whose layer is not a game layer must be a StageOverlay, or
			// this cast throws.
			GameObject nextScene = ((StageOverlay) scene).getNext();

			layer = scene.layer;
			switch (layer) {
			// No break when the next scene is not a game scene, so layer 77 falls through to the
			// layer 78 rules.
			case 77: {
				if (nextScene != null && isGameScene(nextScene.layer)) {
					result = nextScene;
					break;
				}
			}
			case 78: {
				if (nextScene == null) {
					result = this.startScene;
				} else if (isGameScene(nextScene.layer)) {
					result = nextScene;
				} else {
					if (nextScene.layer == 77) {
						// Follows a chain such as 78 → 77 → 81 down to the scene on layer 81.
						result = resolveNextScene(nextScene);
					} else {
						result = this.startScene;
					}
				}
				break;
			}

			default: {
				result = this.startScene;
				break;
			}
			}
		}

		return result;
	}

	public static void doNothing(int arg) {
	}

	/**
	 * Only layers 80, 84 and 85 are refreshed and resumed here; play layers keep their paused
	 * state.
	 */
	private void prepareScene(GameObject scene) {
		int layer = scene.layer;

		switch (layer) {
		case 80:
		case 84:
		case 85: {
			scene.update();
			scene.resume();
			break;
		}
		}
	}

	private boolean isGameScene(int layer) {
		boolean result;

		switch (layer) {
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85: {
			result = true;
			break;
		}

		default: {
			result = false;
			break;
		}
		}

		return result;
	}

	// Posts the handler message that belongs to the scene layer just shown
	private void notifySceneChanged(int layer) {
		switch (layer) {
		case 77: {
			postMessage(MSG_SHOW_PAUSE);
			break;
		}
		case 78: {
			postMessage(MSG_HIDE_PAUSE);
			break;
		}
		case 80: {
			postMessage(MSG_SHOW_BANNER);
			break;
		}
		case 85: {
			postMessage(2);
			break;
		}
		case 84: {
			postMessage(1);
			break;
		}
		case 79:
		case 81:
		case 82:
		case 83: {
			postMessage(3);
			break;
		}
		}
	}

	public static int getDefaultMode() {
		return 0;
	}

	/**
	 * Maps a play layer to the mode index sent with a score: 79 → 2, 82 → 1, 83 → 3, anything else
	 * → 0.
	 */
	private int modeOf(int layer) {
		int type;

		switch (layer) {
		case 79: {
			type = 2;
			break;
		}
		case 82: {
			type = 1;
			break;
		}
		case 83: {
			type = 3;
			break;
		}
		default: {
			type = 0;
			break;
		}
		}

		return type;
	}

	/**
	 * Play layers are the only ones pauseGame and showPauseMenu will pause.
	 */
	private boolean isPlayScene(int layer) {
		boolean result;

		switch (layer) {
		case 79:
		case 81:
		case 82:
		case 83: {
			result = true;
			break;
		}

		default: {
			result = false;
			break;
		}
		}

		return result;
	}

	/**
	 * The sprite sheet path prefix and count are passed to the loader, which loads all sprites
	 * before returning.
	 */
	private FruitSprites createSprites() {
		FruitSpriteLoader result;

		result = new FruitSpriteLoader(getResources(), "imgs_800_480/", 174);
		result.loadSprites();
		return result;
	}

	/**
	 * Reads the "Sound" preference (default true) on every call, so a change in settings takes
	 * effect when onResume calls this again.
	 */
	private void refreshSound() {
		AudioPlayer oldPlayer = sGameSound;
		boolean soundFlag = PrefsHelper.getBoolean(this, "Sound", true);

		sGameSound = SoundPlayer.getInstance(this, soundFlag);
		game.audio = sGameSound;
		// The old player is paused only when getInstance returned a different player. The current
		// player is resumed either way, and game.audio always points at it.
		if (oldPlayer != null && oldPlayer != sGameSound) {
			oldPlayer.pause();
		}

		if (sGameSound != null) {
			sGameSound.resume();
		}
	}

	/**
	 * Must run after game exists, since every scene is built with it.
	 */
	private void initScenes() {
		classMode = new PlayScene(game);
		zenMode = new TimeAttackMode(game);
		startScene = new ClassicLevel(game, this, 80);
		zenScene = new SurvivalLevel(game, 85);
		resultScene = new TimedLevel(game, 84);
		loadingScene = new LoadingScene(this);
		pauseScene = new HintScene(this);
		// The stored thresholds (pipeline score 100, task stage 10) choose the variant;
		// showModeResult applies the same thresholds while the game runs.
		if (PrefsHelper.getInt(this, "pipeline_highscore", 0) >= 100) {
			pipelineMode = new FruitLevel(game);
		} else {
			pipelineMode = new ComboScene(game);
		}

		if (PrefsHelper.getInt(this, "task_maxstage", 0) >= 10) {
			taskMode = new Level(game);
		} else {
			taskMode = new BonusLevel(game);
		}

		// currentScene is still null here, so switchScene updates and resumes the start scene
		// without stopping anything.
		switchScene(startScene);
	}

	private void openHighScore() {
		Intent intent = new Intent(this, HighScoreActivity.class);

		startActivity(intent);
	}

	private void submitResult() {
		Runnable op = new Runnable() {
			@Override
			public void run() {
				long startTime = GameActivity.this.resultScene.getStartTime();
				// Sends a score only if the result scene's start time has changed, so a second
				// call for the same result sends nothing.
				if (startTime != GameActivity.this.lastUpdateTime) {
					GameActivity.this.lastUpdateTime = startTime;
					float v = GameActivity.this.resultScene.getScoreValue();
					GameActivity.this.saveScore(v, modeOf(resultScene.getMode()));
				}
			}

		};

		runOnUiThread(op);
	}

	private void showPauseView() {
		pauseView.setVisibility(View.VISIBLE);
	}

	private void hidePauseView() {
		pauseView.setVisibility(View.GONE);
	}

	/**
	 * Pauses the underlying play scene behind the pause scene without posting a scene change, so
	 * no pause view is shown; onPause uses it.
	 */
	private synchronized void pauseGame() {
		GameObject gameObject = resolveNextScene(currentScene);

		if (isPlayScene(gameObject.layer)) {
			gameObject.pause();
			pauseScene.setNext(gameObject);
			pauseScene.requestHint();

			synchronized (sceneLock) {
				this.currentScene = pauseScene;
			}
		}
	}

	/**
	 * Makes the start scene current without pausing or stopping the scene it replaces.
	 */
	private void showStartScene() {
		synchronized (sceneLock) {
			this.currentScene = startScene;
		}

		setMenuButtonsVisible(true);
		startScene.update();
		startScene.resume();
		notifySceneChanged(startScene.layer);
	}

	/**
	 * Same as pauseGame, plus a scene-change notice for the pause scene's layer.
	 */
	private synchronized void showPauseMenu() {
		GameObject gameObject = resolveNextScene(currentScene);
		if (isPlayScene(gameObject.layer)) {
			gameObject.pause();
			pauseScene.setNext(gameObject);
			pauseScene.requestHint();
			synchronized (sceneLock) {
				this.currentScene = pauseScene;
			}
			notifySceneChanged(pauseScene.layer);
		}
	}

	private void exitGame() {
		finish();
	}

	/**
	 * Works in design coordinates, comparing the new point with the last touch. For example, a
	 * step of length 45 (at least 20) whose direction changed by 0.2 rad (below about 1.047) while
	 * swipeTurning is false plays sound 7; the same step changing by 1.2 rad plays sound 9.
	 */
	public synchronized void onSwipe(float x, float y) {
		float deltaX = x - lastTouchX;
		float deltaY = y - lastTouchY;
		double L2 = squaredLength(deltaX, deltaY);
		// Steps with squared length under 18 (length under about 4.24) are ignored here and
		// neither move the last touch nor send input.
		if (L2 >= 18.0) {
			double L = Math.sqrt(L2);
			double a = AngleUtils.angleFromComponents(L, deltaX, deltaY);
			int soundType = -1;

			// Steps shorter than 20 play no sound; they only record the direction as the start of
			// a new swipe.
			if (L < 20.0d) {
				swipeTurning = false;
				lastSwipeAngle = a;
			} else {
				double deltaAngle = AngleUtils.angleDelta(a, lastSwipeAngle);

				// While already turning, only a direction change above the threshold plays a
				// sound; a smaller change plays nothing.
				if (this.swipeTurning) {
					if (Math.abs(deltaAngle) > this.angleThreshold) {
						// Swipe turn
						if (L > 60.0d) {
							soundType = 10;
						} else {
							soundType = 9;
						}
					}
				} else {
					if (Math.abs(deltaAngle) > angleThreshold) {
						if (L > 60.0d) {
							soundType = 10;
						} else {
							soundType = 9;
						}
					} else {
						// Swipe
						if (L > 60.0d) {
							soundType = 8;
						} else {
							soundType = 7;
						}
					}
				}

				this.swipeTurning = true;
				this.lastSwipeAngle = a;
			}

			if (soundType != -1) {
				// The sound is skipped while game.slicer.spawnBlocked is set, but the touch is
				// still sent to the game.
				if (!game.slicer.spawnBlocked) {
					sGameSound.playSound(soundType);
				}
			}
			// Sends the step length, its components and its angle in both degrees and radians.
			game.sendTouch(x, y, (float) L, deltaX, deltaY,
					(float) Math.toDegrees(a), (float) a);
			lastTouchX = x;
			lastTouchY = y;
		}
	}

	/**
	 * A null argument means the start scene. A scene on the same layer as the current one is
	 * swapped in without pause, stop, update or resume; any other scene gets the old one paused
	 * and stopped and the new one updated and resumed. The scene-change notice is posted while
	 * sceneLock is held.
	 */
	public void switchScene(GameObject gameObject) {
		if (gameObject == null) {
			gameObject = startScene;
		}
		synchronized (sceneLock) {
			GameObject cur = currentScene;

			if (cur == null) {
				gameObject.update();
				gameObject.resume();
				this.currentScene = gameObject;
				notifySceneChanged(gameObject.layer);
			} else {
				if (cur.layer == gameObject.layer) {
					currentScene = gameObject;
					notifySceneChanged(gameObject.layer);
				} else {
					cur.pause();
					cur.stop();
					gameObject.update();
					gameObject.resume();
					currentScene = gameObject;
					notifySceneChanged(gameObject.layer);
				}
			}
		}
	}

	/**
	 * With a null curStage the start scene is updated but not resumed, and no notice is posted.
	 * Otherwise oldStage must be non-null. Only a move away from layer 78, or from layer 77 to a
	 * layer other than 77 or 78, goes into curStage; for example, 78 to 81 makes the layer 81
	 * scene current and posts message 3.
	 */
	@Override
	public void onStageChange(GameObject oldStage, GameObject curStage) {
		if (curStage == null) {
			synchronized (sceneLock) {
				this.currentScene = startScene;
				startScene.update();
			}
		} else {
			switch (oldStage.layer) {
			case 77: {
				if (curStage.layer == 78 || curStage.layer == 77) {
					showStartScene();
					return;
				}
				break;
			}
			case 78: {
				break;
			}
			default: {
				showStartScene();
				return;
			}
			}

			if (curStage.layer == 78) {
				showStartScene();
			} else {
				prepareScene(curStage);
				synchronized (sceneLock) {
					this.currentScene = curStage;
				}
				notifySceneChanged(curStage.layer);
				setMenuButtonsVisible(true);
			}
		}
	}

	/**
	 * Always returns false. The finish cases stop the music, then record and show the result for
	 * their mode's layer.
	 */
	@Override
	protected boolean processMessage(Message message) {
		switch (message.what) {
		case MSG_BUY_FORVERSION: {
			ShareHelper.openDeveloperPage(this, getString(R.string.store_dev));
			break;
		}
		case 19: {
			ShareHelper.openDeveloperPage(this, getString(R.string.store_dev));
			break;
		}
		case MSG_SHOW_BANNER: {
			AdManager.getInstance().setBannerVisible(true);
			break;
		}
		case MSG_SHOW_PAUSE: {
			sGameSound.pause();
			showPauseView();
			break;
		}
		case MSG_HIDE_PAUSE: {
			hidePauseView();
			break;
		}
		case MSG_SHAKE_BEGIN: {
			renderer.setShakeTime(SHAKE_INTERVAL);
			vibrate();
			break;
		}
		case MSG_SHAKE_END: {
			renderer.setShakeTime(0);
			sGameSound.playSound(16);
			break;
		}
		case MSG_CLASS_FINISH: {
			sGameSound.stopMusic();
			saveAndShowResult(81);
			break;
		}
		case MSG_ZEN_FINISH: {
			sGameSound.stopMusic();
			saveAndShowResult(82);
			break;
		}
		case MSG_PIPELINE_FINISH: {
			sGameSound.stopMusic();
			saveAndShowResult(83);
			break;
		}
		case MSG_TASK_FINISH: {
			sGameSound.stopMusic();
			saveAndShowResult(79);
			break;
		}
		// Leaves rendering on demand until a pause-view button sets continuous mode again.
		case MSG_PLAY_AGAIN: {
			AdManager.getInstance().showInterstitial();
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			break;
		}
		case MSG_CLASS_HIGHSCORE: {
			openHighScore();
			break;
		}
		case MSG_SHOW_END: {
			showPauseMenu();
			break;
		}
		case MSG_ZEN_HIGHSCORE: {
			openHighScore();
			break;
		}
		case MSG_FIRST_GAME: {
			setMenuButtonsVisible(false);
			switchScene(zenScene);
			break;
		}
		// Reopens the mode that the result scene last recorded.
		case MSG_TASK_HIGHSCORE: {
			showModeResult(resultScene.getMode());
			break;
		}

		// These codes are play layers themselves and are passed straight to showModeResult.
		case 79:
		case 81:
		case 82:
		case 83: {
			showModeResult(message.what);
			break;
		}

		}

		return false;
	}

	public double squaredLength(float dx, float dy) {
		return Math.pow(dx, 2d) + Math.pow(dy, 2d);
	}

	/**
	 * Runs after saveAndShowResult has stored any new record, so updateHighScore reads the stored
	 * value as the previous best.
	 */
	public void showModeResult(int modeId) {
		setMenuButtonsVisible(false);
		AdManager.getInstance().setBannerVisible(false);
		switch (modeId) {
		case 81: {
			updateHighScore(classMode, "class_highscore");
			switchScene(this.classMode);
			break;
		}
		case 82: {
			updateHighScore(zenMode, "zen_highscore");
			switchScene(zenMode);
			break;
		}
		case 83: {
			updateHighScore(pipelineMode, "pipeline_highscore");
			// Once the pipeline best reaches 100, the ComboScene is replaced by a FruitLevel that
			// keeps that best score.
			int stage = pipelineMode.getBestScore();
			if (stage >= 100 && pipelineMode instanceof ComboScene) {
				pipelineMode = new FruitLevel(game);
				pipelineMode.setBestScore(stage);
			}
			switchScene(pipelineMode);
			break;
		}

		case 79: {
			// For example, task stage 9 counts as 10 and replaces a BonusLevel with a Level.
			int stage = taskMode.getStage() + 1;

			if (stage >= 10 && taskMode instanceof BonusLevel) {
				taskMode = new Level(game);
			}
			switchScene(taskMode);
			break;
		}
		}
	}

	/**
	 * The stored value is only raised, never lowered, and the result scene shows the old best. For
	 * example, stored 50 and score 70 sets the new-record flag, stores 70 and shows 70 against 50.
	 */
	public void saveAndShowResult(int modeID) {
		AdManager.getInstance().setBannerVisible(true);
		AdManager.getInstance().showInterstitial();
		resultScene.setNewRecord(false);
		// Any other modeID falls back to the classic key and score.
		String tagName2StoreScore = "class_highscore";
		int score = classMode.getScore();

		switch (modeID) {
		case 81: {
			tagName2StoreScore = "class_highscore";
			score = classMode.getScore();
			break;
		}
		case 82: {
			tagName2StoreScore = "zen_highscore";
			score = zenMode.getScore();
			break;
		}
		case 83: {
			tagName2StoreScore = "pipeline_highscore";
			score = pipelineMode.getScore();
			break;
		}
		// Task mode records stage + 1, the same count showModeResult uses.
		case 79: {
			tagName2StoreScore = "task_maxstage";
			score = taskMode.getStage() + 1;
			break;
		}
		}

		int oldScore = PrefsHelper.getInt(this, tagName2StoreScore, 0);
		if (score > oldScore) {
			resultScene.setNewRecord(true);
			PrefsHelper.setInt(this, tagName2StoreScore, score);
		}

		resultScene.setScore(score);
		resultScene.setBestScore(oldScore);
		resultScene.setMode(modeID);
		// Set before submitResult, which uses this time to skip repeats.
		resultScene.setStartTime(System.currentTimeMillis());
		resultScene.unlock();
		submitResult();
		switchScene(resultScene);
	}

	public boolean loadBackground() {
		return renderer.uploadTextures(getResources());
	}

	/**
	 * Vibrates for 580 ms unless the "Shake" preference (default true) is off.
	 */
	public void vibrate() {
		boolean flag = PrefsHelper.getBoolean(this, "Shake", true);

		if (flag) {
			((Vibrator) getSystemService("vibrator")).vibrate(580L);
		}
	}

	public boolean isRunning() {
		return true;
	}

	public FruitGame getScene() {
		return game;
	}

	// Hands out a new counter to each active body; doNothing takes it back.
	public static synchronized int nextFrameCounter() {
		return ++frameCounter;
	}

	public void restartGame() {
		postMessage(MSG_PLAY_AGAIN);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Rate and settings return early, so the pause view, sound player and render mode are left
	 * unchanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rate: {
			ShareHelper.rateApp(this);
			return;
		}

		case R.id.iv_setting: {
			startActivity(new Intent(this, SettingActivity.class));
			return;
		}

		// currentScene is set to the stopped game scene first, so switchScene sees a different
		// layer, pauses and stops that scene again, and updates and resumes the start scene again.
		case R.id.pauseview_menu: {
			GameObject gameObject = resolveNextScene(pauseScene);
			gameObject.stop();
			startScene.update();
			startScene.resume();
			synchronized (sceneLock) {
				currentScene = gameObject;
			}
			setMenuButtonsVisible(true);
			switchScene(startScene);
			break;
		}

		// The game scene has the same layer as itself, so switchScene only reassigns it and posts
		// its notice.
		case R.id.pauseview_resume: {
			GameObject gameObject = resolveNextScene(pauseScene);
			gameObject.resume();
			synchronized (sceneLock) {
				currentScene = gameObject;
			}
			switchScene(gameObject);
			break;
		}

		// Stop, update and resume runs the same scene again from a fresh state before it becomes
		// current.
		case R.id.pauseview_retry: {
			GameObject gameObject = resolveNextScene(pauseScene);
			gameObject.stop();
			gameObject.update();
			gameObject.resume();
			synchronized (sceneLock) {
				currentScene = gameObject;
			}
			switchScene(gameObject);
			break;
		}

		}

		// Reached by the three pause-view buttons, which return the game to continuous rendering
		// with sound.
		hidePauseView();
		sGameSound.resume();
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// The ad config loads on its own thread so onCreate doesn't wait for it.
		new Thread() {
			@Override
			public void run() {
				RemoteConfigLoader.loadAdConfig(GameActivity.this);
			}
		}.start();

		pauseView = findViewById(R.id.pauseview);
		pauseView.findViewById(R.id.pauseview_menu).setOnClickListener(this);
		pauseView.findViewById(R.id.pauseview_resume).setOnClickListener(this);
		pauseView.findViewById(R.id.pauseview_retry).setOnClickListener(this);

		updateScreenMetrics();

		sceneLock = new Object();

		angleThreshold = (Math.PI * 2) / 6;
		swipeTurning = false;

		lastSwipeAngle = 0;
		lastTouchX = 0;
		lastTouchY = 0;

		scaleX = 1;
		scaleY = 1;

		scaleX = DisplayConfig.scale;
		scaleY = DisplayConfig.scale;
		// Offsets stay fixed after this; only the scale changes later, when the surface size is
		// known.
		offsetY = FruitSpriteConfig.designHeight / 2;
		offsetX = FruitSpriteConfig.designWidth / 2;

		org.b.a.b.h.a(40, false);
		pool.Pools.init();

		// Load the sprite table
		FruitSprites sprites = createSprites();
		ModelBank modelBank = new ModelBank();
		modelBank.initModels(getResources());

		game = new FruitGame(this, handler, modelBank, sprites);
		renderer = new GLRenderer(sprites);

		// Must follow the game's construction, because it assigns game.audio.
		refreshSound();
		initScenes();

		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		glView.setOnTouchListener(this);
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		findViewById(R.id.iv_setting).setOnClickListener(this);
		findViewById(R.id.iv_rate).setOnClickListener(this);

		LinearLayout wrap = (LinearLayout) findViewById(R.id.glview_wrap);
		wrap.addView(glView);

		// Flag 1 is View.SYSTEM_UI_FLAG_LOW_PROFILE, which dims the system bars on API 14 and
		// later.
		if (Build.VERSION.SDK_INT >= 14) {
			this.glView.setSystemUiVisibility(1);
		}
	}

	@Override
	protected void onDestroy() {
		if (game != null) {
			game.destroy();
		}

		SoundPlayer.releaseInstance();
		// Shows an interstitial ad on the way out, after the game and the sound player are
		// released.
		AdManager.getInstance().showInterstitial();
		super.onDestroy();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Read once into a local so a switch on another thread can't change the scene in the
		// middle of a frame.
		GameObject gameObject = this.currentScene;

		if (gameObject != null) {
			throttleFrame();
			renderer.gl.glClearDepthf(1.0f);
			// Only the depth buffer is cleared, then a projection in design units is set up before
			// any scene draws.
			renderer.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			renderer.setOrthographic(FruitSpriteConfig.designWidth,
					FruitSpriteConfig.designHeight);
			// A paused scene is drawn as it stands, with no frame begin, advanceTime or updateFrame.
			if (gameObject.isPaused()) {
				gameObject.render(renderer);
				return;
			}

			renderer.beginFrame(game, gl);
			gameObject.advanceTime(game);
			gameObject.updateFrame(game);
			gameObject.render(renderer);
		}
	}

	/**
	 * Search and menu keys are consumed with no action. Back does nothing on layer 77, opens the
	 * pause menu on play layers, ends the process on layer 80 and goes back to the start scene
	 * from layers 84 and 85. Other layers and a null scene get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU) {
			result = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GameObject currentObj = this.currentScene;

				result = true;
				if (currentObj != null) {
					switch (currentObj.layer) {
					case 77: {
						break;
					}
					case 79:
					case 81:
					case 82:
					case 83: {
						showPauseMenu();
						break;
					}
					case 80: {
						exitGame();
						System.exit(0);
						break;
					}
					case 85:
					case 84: {
						setMenuButtonsVisible(true);
						switchScene(this.startScene);
						break;
					}
					default: {
						result = super.onKeyDown(keyCode, event);
						break;
					}
					}
				} else
					result = super.onKeyDown(keyCode, event);
			} else
				result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Pauses the current play scene without showing the pause view, and stops continuous rendering
	 * while the activity is hidden.
	 */
	@Override
	protected void onPause() {
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		pauseGame();
		sGameSound.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameObject curScene = currentScene;

		if (curScene != null) {
			prepareScene(curScene);
			notifySceneChanged(curScene.layer);
		}

		sGameSound.resume();
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		// Runs after the old player was resumed, so a changed "Sound" preference can swap in a
		// different player.
		refreshSound();
	}

	/**
	 * Later touches are scaled from the actual surface size in each axis against the design size.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		renderer.gl = gl;
		renderer.resize(gl, width, height);
		DisplayConfig.setScreenSize(width, height);
		scaleX = width / DisplayConfig.designWidth;
		scaleY = height / DisplayConfig.designHeight;
	}

	/**
	 * Runs on the GL thread whenever a new context is made. It posts the layer 78 notice, which
	 * hides the pause view, before going through the loading scene.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		renderer.gl = gl;
		renderer.init(gl, FruitSpriteConfig.designWidth,
				FruitSpriteConfig.designHeight);
		notifySceneChanged(78);
		initScene(gl);
	}

	/**
	 * Always consumes the event. Scenes get 0 for down, 2 for move and 1 for up or cancel, and
	 * only while there is no scene or the current scene is on a game layer.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		GameObject curScene = currentScene;

		if (curScene == null || isGameScene(curScene.layer)) {
			GameObject touchScene = currentScene;

			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Example: with scaleX 2 and offsetX 400, a touch at x = 400 maps to 400 / 2 − 400
				// = −200. y is negated so it grows upward.
				lastTouchX = event.getX() / scaleX - offsetX;
				lastTouchY = -event.getY() / scaleY + offsetY;

				if (touchScene != null) {
					touchScene.onTouch(lastTouchX, lastTouchY, 1);
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				lastTouchX = event.getX() / scaleX - offsetX;
				lastTouchY = -event.getY() / scaleY + offsetY;

				if (touchScene != null) {
					touchScene.onTouch(lastTouchX, lastTouchY, 0);
				}
				break;
			}
			// The scene gets lastTouchX/Y after onSwipe: the new point if the step was long
			// enough, otherwise the previous one.
			case MotionEvent.ACTION_MOVE: {
				float touchX = event.getX() / scaleX - offsetX;
				float touchY = -event.getY() / scaleY + offsetY;

				onSwipe(touchX, touchY);
				if (touchScene != null) {
					touchScene.onTouch(lastTouchX, lastTouchY, 2);
				}
				break;
			}
			}
		}

		// Recorded even for events the scenes ignore, so the next swipe is measured from here.
		lastTouchX = event.getX() / scaleX - offsetX;
		lastTouchY = -event.getY() / scaleY + offsetY;
		return true;
	}

}
