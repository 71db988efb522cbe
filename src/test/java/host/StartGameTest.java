package host;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ixvinex.game.fruitcut3d.fruit.level.ClassicLevel;

/** The job "start the game": from a clean install, the launcher's start reaches the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartGameTest {
	@Test
	public void startReachesMainMenu() throws Exception {
		GameLauncher launcher = new GameLauncher();
		launcher.start();
		try {
			assertEquals(80, launcher.layer());
			assertEquals(ClassicLevel.class, launcher.scene().getClass());
		} finally {
			launcher.stop();
		}
	}
}
