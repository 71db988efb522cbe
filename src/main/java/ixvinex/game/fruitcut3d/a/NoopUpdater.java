/*
 * Default table updater: one shared instance whose update ignores every call.
 */
package ixvinex.game.fruitcut3d.a;

public class NoopUpdater extends TableUpdater {

    public static NoopUpdater instance = new NoopUpdater();

    @Override
    public void update(int[] digits, int offset, int count) {
    }
}
