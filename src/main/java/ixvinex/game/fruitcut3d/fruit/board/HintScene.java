/*
 * Acts as an overlay whose requestHint only sets a flag. The next render consumes the flag by
 * restarting the game through the activity, then draws the next object if there is one.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import ixvinex.game.GameObject;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.render.GLRenderer;

public class HintScene extends StageOverlay {
    private boolean hintPending;

    public HintScene(GameActivity activity) {
        super(activity, 77, activity);
    }

    @Override
    public void render(GLRenderer renderer) {
        if (this.hintPending) {
            // The flag is cleared before the restart, so each request restarts once.
            this.hintPending = false;
            this.activity.restartGame();
        }

        GameObject next = this.next;
        if (next != null) {
            next.render(renderer);
        }

    }

    @Override
    public void updateFrame(FruitGame game) {
    }

    public void requestHint() {
        this.hintPending = true;
    }
}
