package ixvinex.game.fruitcut3d.fruit;

import android.os.Handler;

import ixvinex.game.AudioPlayer;
import ixvinex.game.fruitcut3d.fruit.element.BackgroundLayer;
import ixvinex.game.fruitcut3d.fruit.element.FruitSpawner;
import ixvinex.game.fruitcut3d.fruit.element.GameLayer;
import ixvinex.game.fruitcut3d.fruit.element.ScoreBoard;
import ixvinex.game.fruitcut3d.fruit.element.SliceManager;
import ixvinex.game.fruitcut3d.fruit.element.SpriteManager;
import ixvinex.game.fruitcut3d.fruit.element.Swinger;
import ixvinex.game.fruitcut3d.fruit.motion.TrajectoryGenerator;
import ixvinex.game.fruitcut3d.b.ModelBank;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.timer.GameTimer;

public class FruitGame extends GameTimer {

	public BackgroundLayer background = null;
	public GameLayer effects = null;
	public SpriteManager sprites = null;
	public ModelBank gameData = null;
	public ScoreBoard scoreBoard = null;
	public TrajectoryGenerator launcher = null;
	public AudioPlayer audio = null;
	public FruitSpawner splashes = null;
	public FruitSprites textures = null;
	public Swinger swinger = null;
	public SliceManager slicer = null;

	/**
	 * Stores gameData and textures before building the elements below, so both are already set when
	 * each element is handed this game.
	 */
	public FruitGame(GameActivity activity, Handler invalidator, ModelBank gameData, FruitSprites textures) {
		super(activity, invalidator);

		this.gameData = gameData;
		this.textures = textures;
		background = new BackgroundLayer(this);
		splashes = new FruitSpawner(this);
		sprites = new SpriteManager(this);
		effects = new GameLayer(this);
		swinger = new Swinger(this);
		slicer = new SliceManager(this);
		scoreBoard = new ScoreBoard(this);
		// Starts at -0.8, the same gravity GameStage.update sets at the start of a round.
		launcher = new TrajectoryGenerator(this, -0.8f);
	}

	public TextureRegion getSprite(int spriteID){
	    return this.textures.getSprite(spriteID);
    }
	@Override
	public void sendTouch(float x, float y, float vx, float vy, float pressure, float size, float timeDelta) {
		// Every touch goes to slicer.addBlade with all values passed through unchanged.
		slicer.addBlade(x, y, vx, vy, pressure, size, timeDelta);
	}

	@Override
	public void reset3() {
	}

	// The scenes stop the slicer when a round ends (time up, no lives left, bomb).
	public boolean isGameOver() {
		return slicer.stopped;
	}

}
