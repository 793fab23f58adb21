/*
 * Entry point. The constructor publishes itself and the one GameScreen through statics and shows
 * that screen. Pause and start are forwarded to the canvas's hide and show handlers.
 */
package iec.animalsescape;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 *
 * <p>Description: 一款益智类游戏<br>
 */
public class GameMID extends MIDlet {
	static GameMID instance;
	private Display display;
	static GameScreen canvas;
	public GameMID() {
		instance = this;
		display = Display.getDisplay(this);
		canvas = new GameScreen(false);
		display.setCurrent(canvas);
	}
	protected void destroyApp(boolean unconditional) {
	}
	protected void pauseApp(){
		canvas.hideNotify();
	}
	protected void startApp(){
		canvas.showNotify();
	}
}
