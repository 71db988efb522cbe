package ixvinex.game.render;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;

/**
 * Base for game entities. Shared state is taken from the frame once, at construction.
 */
public abstract class GameObject {
    protected FruitGame frame = null;
    protected FruitSprites manager = null;
    protected float posX = 0;
    public boolean visible = false;
    protected FruitGame scene = null;
    protected float posY = 0, angle = 0, speed = 0;

    /**
     * game must be non-null, and its textures must be set already. Later reassignment
     * of those fields does not reach objects built earlier.
     */
    public GameObject(FruitGame game) {
        super();
        this.frame = game;
        this.manager = this.frame.textures;
        this.scene = this.frame;
    }

}
