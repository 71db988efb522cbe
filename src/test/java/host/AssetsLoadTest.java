package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.data.DataUnpacker;
import ixvinex.game.GameObject;
import ixvinex.game.fruitcut3d.b.MeshBuffers;
import ixvinex.game.fruitcut3d.b.ModelBank;
import ixvinex.game.fruitcut3d.b.ModelDefinition;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.fruitcut3d.fruit.level.ClassicLevel;
import ixvinex.game.render2.TextureRegion;

/**
 * The jobs "start the game" and "assets": from a clean install the launcher's start reaches the
 * main menu (ClassicLevel); on the way the loading scene unpacks data.zip into the folder the
 * texture cache reads, and the menu uploads its textures; ModelBank has read
 * every model file, each fruit with the two halves a slice splits it into.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AssetsLoadTest {
	@Test
	public void loadingUnpacksUploadsAndReadsModels() throws Exception {
		AppDataDirs.link(RuntimeEnvironment.getApplication());
		assertFalse(new File(DataUnpacker.imageDir).exists());
		GameLauncher launcher = new GameLauncher();
		launcher.start();
		try {
			assertEquals(80, launcher.layer());
			assertEquals(ClassicLevel.class, launcher.scene().getClass());
			FruitSprites textures = ((GameObject) launcher.scene()).scene.textures;
			launcher.run("wait", "3");
			// textures upload on their first bind: the menu's background and logo are up
			assertTrue(textures.getSprite(171).uploaded && textures.getSprite(131).uploaded);
			for (TextureRegion region : ReflectionHelpers.<TextureRegion[]>getField(textures, "sprites")) {
				assertTrue(region.fileName, new File(DataUnpacker.imageDir, region.fileName).isFile());
			}
			for (int i = 0; i <= 10; i++) {
				ModelDefinition model = ModelBank.instance2.getModel(i);
				assertTrue(model.body.valid && model.body.vertexCount > 0);
				assertEquals(i == 10, model.isBomb);
				if (i < 10) {
					// parts[0] lies on the +cutAxis (x) side, parts[1] on the other
					assertEquals(2, model.parts.length);
					assertSide(model.parts[0], 1);
					assertSide(model.parts[1], -1);
				}
			}
		} finally {
			launcher.stop();
		}
	}

	private static void assertSide(MeshBuffers part, int side) {
		assertTrue(part.valid && part.vertexCount > 0);
		FloatBuffer xyz = part.vertexBuffer.asFloatBuffer();
		assertEquals(3 * part.vertexCount, xyz.limit());
		assertEquals(2 * part.vertexCount, part.texCoordBuffer.asFloatBuffer().limit());
		for (int v = 0; v < part.vertexCount; v++) {
			assertTrue(xyz.get(3 * v) * side >= 0);
		}
	}
}
