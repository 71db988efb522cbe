/*
 * Four score categories, each carrying the int code that TopScoreView.setPosition and its listener
 * use.
 */
package ixvinex.game.score;

public enum ScoreType {
    TIME(1),
    CLASS(0),
    ONE_SHOT(2),
    PIPLINE(3);

    public int value;

    ScoreType(int i) {
        this.value = i;
    }
}
