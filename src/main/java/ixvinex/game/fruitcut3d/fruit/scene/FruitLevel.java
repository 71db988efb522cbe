/*
 * Groups a time gauge, a board frame, a round counter and a stage tray, and steps a Level through
 * rounds of six stages each. start loads round 0 and places the first stage's pieces. advance
 * moves to the next stage, and after the sixth it loads the next round and restarts the gauge and
 * timer through drawStage. finishIfFilled feeds the countdown's elapsed milliseconds to the gauge
 * and calls Level.startBonus when they exceed the round duration. Rounds past the ten in
 * roundPatterns are filled by Level.fillRandomPieces, and getLevel maps the round index to a level
 * number through roundThresholds.
 */
package ixvinex.game.fruitcut3d.fruit.scene;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.a.CounterDisplay;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.fruitcut3d.fruit.board.Level;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.sprites.Sprite;
import ixvinex.game.timer.Countdown;

/*
 * Container for the level's components.
 */
public class FruitLevel extends Sprite {
    /**
     * Paired by index in getLevel: a round below roundThresholds[i] gives levelNumbers[i], so the
     * level equals the round for rounds 0 to 8, and every later round gives 9.
     */
    protected static final int[] roundThresholds = 
        {1, 2, 3, 4, 5, 6, 7, 8, 9};
    protected static final int[] levelNumbers = 
        {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    
    /**
     * Position in roundThresholds cached by getLevel; searches start here and move forward, and
     * reset sets it back to 0.
     */
    protected int thresholdIndex = 0;
    
    private PowerGauge gauge;
    private BufferSprite board;
    private CounterDisplay panel;
    private FruitTray tray;
    private Countdown timer;
    

    /**
     * Non-static so that current() can light the outer tray; index runs from 0 to 5.
     */
    public class Stage {
    
        /* The pieces of the round, one per stage. */
        public FruitData.FruitSpec[] pieces = new FruitData.FruitSpec[6];
        /* How much time is available for this round */
        public float duration;
        public int count;
        public float startTime;
    
        private int index;
        
        public void rewind() {
            index = 0;
        }
        
        public boolean hasNext() {
            // True while index is below 5, so after rewind next() can be called five times, ending
            // on pieces[5].
            return index < pieces.length - 1;
        }

        public FruitData.FruitSpec next() {
            index++;
            return pieces[index];
        }
        
        public FruitData.FruitSpec current() {
            tray.setFilled(index);
            return pieces[index];
        }
    }
    
    /**
     * One Stage is reused for every round; loadRound overwrites its pieces and rewinds it.
     */
    private Stage currentStage = new Stage();
    
    /*
     * The stage data for the first 10 rounds.
     */
    private int[][] roundPatterns = {
        {11, 11, 2, 2, 11, 11},
        {12, 111, 3, 3, 22, 112},
        {22, 12, 111, 112, 22, 111},
        {3, 11, 12, 112, 111, 22},
        {112, 112, 22, 111, 112, 4},
        {4, 22, 111, 23, 111, 22},
        {12, 13, 111, 23, 1111, 22},
        {112, 112, 23, 1111, 22, 111},
        {111, 1111, 122, 23, 22, 122},
        {22, 23, 122, 1111, 1111, 23},
    };
    
    /**
     * Round durations in milliseconds, given to the gauge as its maximum and compared with
     * Countdown.getElapsedMillis.
     */
    private float[] roundTimes =  {
        45000.0f,
        45000.0f,
        45000.0f,
        45000.0f,
        45000.0f,
        45000.0f,
        45000.0f,
        45000.0f,
        45000.0f,
        45000.0f,
    };
    
    private int roundIndex;
    
    /* 
     * Temporary array of indexes of pieces that will be placed on the 
     * level.
     */
    private int[] pieceIds = new int[5];
    
    public int getRoundIndex() {
        return roundIndex;
    }

    public int getStageIndex() {
        return currentStage.index;
    }

    /* Progress displays and time gauge constructor. */
    public FruitLevel(final FruitGame game) {
        final FruitSprites sprites = game.textures;
        
        gauge = new PowerGauge(sprites);
        // Initial maximum only; start replaces it with roundTimes[0].
        gauge.setValue(60000);
        gauge.setPosition(gauge.getWidth() / 2, 0);
        timer = new Countdown(game);
        
        // Board and tray sit 4 units right of the gauge, the panel follows the board, and the tray
        // goes below the panel frame.
        float offsetX = gauge.getWidth() + 4.0f;
        final TextureRegion boardFrame = sprites.getSprite(149);
        float offsetY = -boardFrame.height / 2.0f - 6.0f;
        
        board = new BufferSprite(boardFrame);
        board.setAnchor(0, -0.5f);
        board.setPosition(offsetX, offsetY);
        
        final TextureRegion counterFrame = sprites.getSprite(156);
        
        panel = new CounterDisplay(counterFrame, -2.0f, 8);
        panel.setAlignment(0, -0.5f);
        panel.setPosition(board.posX + board.getWidth(), offsetY);
        
        offsetY = offsetY - (counterFrame.height / 2.0f + 4.0f);
        
        tray = new FruitTray(sprites.getSprite(144), -1.5f, 6);
        tray.setAlignment(0, -1.0f);
        tray.setPosition(offsetX - 3.0f, offsetY);
    }
    
    /* Places random pieces for the given spec on the level. */
    private void fillPieces(final Level screen, final FruitData.FruitSpec spec) {
        // fillRandomPieces runs first as an argument and returns the count written; every mode in
        // specs has a digit sum of at most five, matching pieceIds' five slots.
        screen.setColumnsFromArray(pieceIds, 0, 
            FruitData.fillRandomPieces(pieceIds, spec.mode), spec.mode);
    }
    
    /* Resets the gauge and timer and places the first pieces of the round. */
    private void drawStage(final Level screen) {
        // The panel shows the round one-based.
        panel.setValue(roundIndex + 1);
        gauge.setValue(currentStage.duration);
        gauge.fill(0.0f);
        // Restarting the timer makes the gauge measure from this stage's start.
        timer.restart();
        
        final FruitData.FruitSpec spec = currentStage.current();
        
        screen.startWithColumns(pieceIds, 0, FruitData.fillRandomPieces(pieceIds, spec.mode), 
            currentStage.count, currentStage.startTime, spec.mode);
    }

    public void stop() {
        timer.restart();
        gauge.fill(0);
    }

    public void draw(final GLRenderer renderer) {
        final GL10 gl = renderer.gl;
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0);
        gauge.draw(renderer);
        board.draw(renderer);
        tray.draw(renderer);
        panel.draw(renderer);
        gl.glPopMatrix();
    }
    
     /* Advance to next stage */ 
    public void advance(final Level screen) {
        final Stage stage = this.currentStage;
        
        if (stage.hasNext()) {
            final FruitData.FruitSpec spec = stage.next();
            // next() has already advanced the index but does not light the tray, so it is done
            // here.
            tray.setFilled(stage.index);
            fillPieces(screen, spec);
        } else {
            // After the sixth stage, loadRound rewinds the stage to 0 and drawStage's current()
            // lights tray cell 0.
            roundIndex++;
            loadRound(screen, roundIndex);
            tray.setFilled(0);
            drawStage(screen);
        }
    }
    
    public void loadRound(final Level screen, final int level) {
        final Stage stage = this.currentStage;
        
        if (level < roundPatterns.length) {

            /* If the level has data, read it. */
        
            final int[] roundPattern = roundPatterns[level];
            final FruitData.FruitSpec[] pieces = stage.pieces;
            
            // Stages 0 to 4 come from the pattern through findByMode, which returns null for a
            // mode absent from specs.
            for (int i = 0; i < 5; i++) {
                pieces[i] = FruitData.findByMode(roundPattern[i]);
            }
            
            /* Last piece */
            pieces[5] = FruitData.specs[4];

            // Indexed by the roundIndex field rather than level; both callers make the two equal.
            stage.duration = roundTimes[roundIndex];
            stage.count = 0;
        } else {
        
            /* Otherwise let Level pick random data. */
            
            screen.fillRandomPieces(stage, level);
        }

        // Rewinding makes current() read the first stage.
        stage.rewind();
    }
    
    /* Reset this level so it can start from the beginning */
    public void reset() {
        // Does not reload a round; start does that.
        roundIndex = 0;
        currentStage.rewind();
        tray.setFilled(0);
        panel.setValue(roundIndex + 1);
        timer.restart();
        thresholdIndex = 0;
    }
    
    public void start(final Level screen) {
        tray.setFilled(0);
        gauge.setValue(roundTimes[0]);
        gauge.fill(0.0f);
        timer.restart();
        roundIndex = 0;
        loadRound(screen, 0);
        final FruitData.FruitSpec spec = currentStage.current();
        
        // The first stage is placed with count 0 and start time 0.
        screen.setColumns(pieceIds, FruitData.fillRandomPieces(pieceIds, spec.mode), 
            0, 0.0f, spec.mode);
    }

    /* Updates the gauge from the timer and notifies the level once it is full. */
    public void finishIfFilled(final Level screen) {
        // fill returns true on every call once the elapsed time passes the duration, so startBonus
        // repeats until the timer restarts.
        if (gauge.fill(timer.getElapsedMillis())) {
            screen.startBonus();
        }
    }

    /* Current level number for Level. */
    public int getLevel() {
        // Example: with thresholdIndex 2 and round 5, 5 < 3 fails; the scan then stops at index 5
        // (5 < 6), caches it and returns level 5.
        final int round = roundIndex;
        final int oldIndex = thresholdIndex;
        int newIndex = oldIndex, length;
        
        if (newIndex < roundThresholds.length) {
            if (round < roundThresholds[newIndex]) {
                return levelNumbers[newIndex];
            }
            length = roundThresholds.length;
            newIndex++;
            while (newIndex < length) {
                if (round < roundThresholds[newIndex]) {
                    thresholdIndex = newIndex;
                    return levelNumbers[newIndex];
                }
                newIndex++;
            }
            // Past all thresholds the index saturates, so later calls go straight to the last
            // level.
            thresholdIndex = roundThresholds.length;
        }
        

        return levelNumbers[levelNumbers.length - 1];
    }
}
