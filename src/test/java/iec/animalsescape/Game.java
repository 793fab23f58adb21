/*
 * Starts the real game in MicroEmulator headless mode at the given screen size, but only if no
 * canvas exists yet, then waits until the screen and logic are up. waitFor polls a condition every
 * 20 ms and fails after 10 seconds. key, tap and drag send the press, move and release events
 * straight to the canvas.
 */
package iec.animalsescape;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Starts the real game once per test JVM in MicroEmulator's headless mode and drives GameMID.canvas. */
final class Game {
	static GameScreen start(int width, int height) {
		if (GameMID.canvas == null) {
			Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory",
					"--resizableDevice", "" + width, "" + height, "iec.animalsescape.GameMID"});
		}
		waitFor(() -> GameMID.canvas != null && GameScreen.logic != null);
		return GameMID.canvas;
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	static void key(int k) {
		GameMID.canvas.keyPressed(k);
		GameMID.canvas.keyReleased(k);
	}

	static void tap(int x, int y) {
		GameMID.canvas.pointerPressed(x, y);
		GameMID.canvas.pointerReleased(x, y);
	}

	static void drag(int x, int y, int toY) {
		GameMID.canvas.pointerPressed(x, y);
		GameMID.canvas.pointerDragged(x, toY);
		GameMID.canvas.pointerReleased(x, toY);
	}
}
