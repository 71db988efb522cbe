package host;

import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.fruitcut3d.fruit.element.SpriteManager;
import ixvinex.game.render2.SceneNode;

/** Test helper: finds a flying fruit (or bomb) of the running game and swipes down through it till one is cut. */
final class Blade {
	static boolean slice(GameLauncher game, boolean bomb, int maxFrames) throws Exception {
		SpriteManager sprites = ReflectionHelpers.getField(ReflectionHelpers.getField(game.activity(), "game"), "sprites");
		SceneNode[] nodes = new SceneNode[64];
		for (int f = 0; f < maxFrames; f++) {
			int n = sprites.fillBuffer(nodes);
			for (int i = n - 1; i >= 0; i--) {
				SceneNode node = nodes[i];
				if (node.visible && !node.split && node.isFinished() == bomb && Math.abs(node.getPosX()) < 300
						&& Math.abs(node.getPosY()) < 120 && !nearOther(node, nodes, n, bomb)) {
					// Aimed where the node will be two frames on, when the blade crosses it.
					float y = 240 - node.getPosY() - 2 * node.getVelY();
					String x = String.valueOf(400 + node.getPosX() + 2 * node.getVelX());
					game.run("swipe", x, String.valueOf(y - 60), x, String.valueOf(y + 60), "2");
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

	/** Whether a node of the other kind (bomb or fruit) is close enough to be cut by the same stroke. */
	private static boolean nearOther(SceneNode node, SceneNode[] nodes, int n, boolean bomb) {
		for (int i = 0; i < n; i++) {
			if (nodes[i].visible && !nodes[i].split && nodes[i].isFinished() != bomb
					&& Math.abs(nodes[i].getPosX() - node.getPosX()) < 120 && Math.abs(nodes[i].getPosY() - node.getPosY()) < 160) {
				return true;
			}
		}
		return false;
	}
}
