package host;

import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.fruitcut3d.fruit.element.SpriteManager;
import ixvinex.game.render2.SceneNode;

/** Test helper: finds a flying fruit (or bomb) of the running game and swipes down through it till one is cut. */
final class Blade {
	static boolean slice(GameLauncher game, boolean bomb, int maxFrames) throws Exception {
		SpriteManager sprites = ReflectionHelpers.getField(ReflectionHelpers.getField(game.activity(), "game"), "scorer");
		SceneNode[] nodes = new SceneNode[64];
		for (int f = 0; f < maxFrames; f++) {
			for (int i = sprites.fillBuffer(nodes) - 1; i >= 0; i--) {
				SceneNode node = nodes[i];
				if (node.visible && !node.split && node.isFinished() == bomb && Math.abs(node.getPosX()) < 300
						&& Math.abs(node.getPosY()) < 120) {
					String x = String.valueOf(400 + node.getPosX());
					game.run("swipe", x, String.valueOf(180 - node.getPosY()), x, String.valueOf(300 - node.getPosY()), "2");
					if (node.split || (Integer) ReflectionHelpers.getField(game.scene(), "state") != 0) {
						return true;
					}
					break;
				}
			}
			game.frame();
		}
		return false;
	}
}
