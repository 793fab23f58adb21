/*
 * On a landscape screen, checks the canvas height and that fire leaves mode 0 at the sound prompt.
 */
package iec.animalsescape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LandscapeTest {
	@Test
	public void horizontalScreenShowsMessageAndIgnoresKeys() throws Exception {
		GameScreen canvas = Game.start(220, 176);
		assertEquals(176, canvas.getHeight());
		Thread.sleep(300);
		Game.key(-5);
		Thread.sleep(300);
		assertEquals(0, canvas.mode);
		assertEquals(21, GameScreen.logic.menuState);
	}
}
