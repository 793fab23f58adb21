/*
 * Runs the front end around a level: the sound prompt, the main menu, the scrolling help and about
 * texts, the level-select grid and the background music. menuState decides which of these
 * handleKeyPressed, the pointer handlers and paint act on. A menu choice is armed on press in
 * pressedIndex and runs only in handleKeyReleased, so keys and taps share one path. softKeyAt
 * turns taps on the soft-key labels into key codes. During a level, handleGamePointer turns taps
 * into key codes for the screen's GameState, which calls back into setPlayback, getRandom and
 * drawNumber.
 */
package iec.animalsescape;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 菜单, 声音, 菜单界面的按键与触笔<br>
 */
final class GameLogic {
	/**
	 * The order matters: handleKeyReleased and itemAt treat the index as the item, where 0 starts,
	 * 1 and 2 open the texts and 3 exits.
	 */
	private static final String[] MENU = {"Start", "Help", "About", "Exit"};
	private static final String HELP = "Animals hang from the zoo and a new row pushes in from the top again and again. "
			+ "Keep them above the red line: an animal pushed past it costs a life.\n"
			+ "Move the transmitter with 4/6 or left/right, or tap a column. "
			+ "Pull the lowest animals of one kind with 8 or down (drag down). "
			+ "Throw them back with 2, 5, up or fire (drag up). "
			+ "3 or more of one kind at the bottom of a column run away: 10 points each, 10 more for each beyond 3. "
			+ "Reach the level's target score to clear it.\n"
			+ "Pause: soft keys or tap Pause.";
	private static final String ABOUT = "Animals Escape\n动物党啊，快跑吧\nVersion 1.0\nA puzzle game for MIDP 2.0 phones.";

	private final GameScreen screen;
	int menuState;	//21声音提示;0主菜单;1帮助;2关于;7选关
	LevelSelect levelSelect;
	int playback;	//1正在播放音乐
	int savedPlayback;
	//菜单内容区域
	int areaX = 8;
	int areaY = 30;
	/**
	 * areaX, areaY and areaWidth bound the help and about text; handleKeyReleased insets it by
	 * UI_X_SPACE on both sides.
	 */
	int areaWidth = 160;
	private final Random random = new Random();
	/**
	 * Slots are indexed by the number in each "/menuN.png" name; paint reads slots 3, 5, 9 and 10,
	 * so loadImages must fill these first.
	 */
	private final Image[] images = new Image[11];
	private Player player;
	private int menuIndex;	//当前菜单项
	/**
	 * -1 means nothing is armed; a value of 0 or more is run on release.
	 */
	private int pressedIndex = -1;	//按下的菜单项
	ScrollText scrollText;
	/**
	 * Last pointer y, so each drag event scrolls only by the distance moved since the previous
	 * event.
	 */
	private int dragY;

	GameLogic(GameScreen screen) {
		this.screen = screen;
	}

	Random getRandom() {
		return random;
	}

	/**
	 * Loads a group only once; later calls skip it until releaseImages clears the slot.
	 */
	void loadImages(int group) {
		if (images[group] == null) {
			images[group] = ImageLoader.load("/menu" + group + ".png");
		}
	}

	void releaseImages(int group) {
		images[group] = null;
	}

	/**
	 * Music starts only when asked and the player chose sound; the player is built once from the
	 * MIDI resource and loops without end (loop count -1). Any other call, or a media or I/O
	 * failure, stops an existing player and leaves playback at 0.
	 */
	void setPlayback(boolean on) {
		try {
			if (on && GameConstants.SOUND_ON) {
				if (player == null) {
					player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
					player.setLoopCount(-1);
				}
				player.start();
				playback = 1;
				return;
			}
			if (player != null) {
				player.stop();
			}
		} catch (MediaException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		playback = 0;
	}

	/**
	 * Takes held-key bits, so holding up or down scrolls the help or about text 4 pixels per call.
	 */
	void handleKeyStates(int keyState) {
		if (menuState == 1 || menuState == 2) {
			if ((keyState & GameCanvas.UP_PRESSED) != 0) {
				scrollText.scroll(-4);
			} else if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
				scrollText.scroll(4);
			}
		}
	}

	void handleKeyPressed(int k) {
		switch (menuState) {
			case 21:
				// Either soft key or fire answers the prompt; only -7, the right label "No", turns
				// sound off. The screen is then handed mode 12 with subMode 2.
				if (k == -6 || k == -5 || k == -7) {
					GameConstants.SOUND_ON = k != -7;
					setPlayback(true);
					screen.subMode = 2;
					screen.mode = 12;
				}
				break;
			case 0:
				if (k == -1 || k == Canvas.KEY_NUM2) {
					// Adding MENU.length before subtracting keeps the index non-negative: from 0
					// (Start) it gives (0+4-1)%4 = 3 (Exit).
					menuIndex = (menuIndex + MENU.length - 1) % MENU.length;
				} else if (k == -2 || k == Canvas.KEY_NUM8) {
					menuIndex = (menuIndex + 1) % MENU.length;
				} else if (k == -5 || k == Canvas.KEY_NUM5 || k == -6) {
					// Only arms the item; it runs when the key is released.
					pressedIndex = menuIndex;
				}
				break;
			case 1:
			case 2:
				if (k == -6 || k == -5) {
					menuState = 0;
				}
				break;
			case 7:
				levelSelect.handleKey(k);
				break;
		}
	}

	//松开时执行按下的菜单项
	void handleKeyReleased() {
		// Clears the armed item before acting, so a second release runs nothing.
		int item = pressedIndex;
		pressedIndex = -1;
		switch (item) {
			case 0:
				menuState = 7;
				break;
			case 1:
			case 2:
				// The text object is rebuilt on every opening.
				scrollText = new ScrollText(item == 1 ? HELP : ABOUT, areaX + GameConstants.UI_X_SPACE, areaY,
						areaWidth - 2 * GameConstants.UI_X_SPACE, GameConstants.LINE_HIGH, GameConstants.smallFont);
				menuState = item;
				break;
			case 3:
				GameMID.instance.notifyDestroyed();
				break;
		}
	}

	void handleDrag(int y) {
		if (menuState == 1 || menuState == 2) {
			// The scroll amount is the upward movement: dragging from 150 to 120 scrolls by +30,
			// so the text follows the finger.
			scrollText.scroll(dragY - y);
		}
		dragY = y;
	}

	void handlePointerPressed(int x, int y) {
		dragY = y;
		// A tap on a soft label acts as a full key press and release, so it reaches every state
		// through handleKeyPressed.
		int k = softKeyAt(x, y);
		if (k != 0) {
			handleKeyPressed(k);
			handleKeyReleased();
		} else if (menuState == 0) {
			// Arms the tapped item and moves the highlight to it; gives -1 when the tap misses the
			// list.
			pressedIndex = itemAt(y);
			if (pressedIndex >= 0) {
				menuIndex = pressedIndex;
			}
		} else if (menuState == 7) {
			LevelSelect select = levelSelect;
			// Half sizes, so a tap inside a button's box around its center selects and starts that
			// level.
			int w = select.backNumImage.getWidth() / 2;
			int h = select.backNumImage.getHeight() / 2;
			for (int i = 0; i < select.buttonPositions.length; i++) {
				if (Math.abs(x - select.buttonPositions[i][0]) <= w && Math.abs(y - select.buttonPositions[i][1]) <= h) {
					select.selected = (byte) i;
					select.handleKey(-5);
					break;
				}
			}
		}
	}

	void handlePointerReleased(int x, int y) {
		// A press runs only if it is released over the same item; sliding off cancels it.
		if (pressedIndex >= 0 && itemAt(y) == pressedIndex) {
			handleKeyReleased();
		}
		pressedIndex = -1;
	}

	//游戏中的点击: 未在游戏中时都转成按键, 游戏中只接暂停标签
	boolean handleGamePointer(int x, int y) {
		GameState state = screen.state;
		switch (state.status) {
			case 0:
				if (softKeyAt(x, y) != -7) {
					return false;
				}
				state.handleKey(-7);
				break;
			case 3:
				Image menu = state.stopMenuImage;
				// The tap must fall within the pause image's height, centered on the screen, or it
				// is used up with no effect. The upper half picks Continue (0) and the lower half
				// Quit (1): on a 220-high screen, y 120 picks Quit.
				if (Math.abs(y - ScreenSize.height / 2) * 2 > menu.getHeight()) {
					break;
				}
				state.pauseIndex = (byte) (y < ScreenSize.height / 2 ? 0 : 1);
				state.handleKey(-5);
				break;
			// On the ready, game-over and cleared screens any tap acts as fire.
			default:
				state.handleKey(-5);
		}
		return true;
	}

	private int itemAt(int y) {
		// The y >= BUTTON_Y check is needed because integer division rounds toward zero, so a tap
		// just above the first item would also give 0.
		int i = (y - GameConstants.BUTTON_Y) / GameConstants.UI_Y_SPACE;
		return y >= GameConstants.BUTTON_Y && i < MENU.length ? i : -1;
	}

	//触笔点中的软键标签: -6左, -7右, 0没有
	static int softKeyAt(int x, int y) {
		// Only a strip at the bottom, the font height plus 4 pixels, counts, and within it only
		// the 40 pixels at each edge. On a 176-wide screen x 170 gives -7 and x 5 gives -6.
		if (y < ScreenSize.height - GameConstants.smallFont.getHeight() - 4) {
			return 0;
		}
		if (x < 40) {
			return -6;
		}
		return x > ScreenSize.width - 40 ? -7 : 0;
	}

	static void drawSoftKeys(Graphics g, String left, String right) {
		g.setFont(GameConstants.smallFont);
		g.setColor(0);
		if (left != null) {
			g.drawString(left, 2, ScreenSize.height - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right != null) {
			g.drawString(right, ScreenSize.width - 2, ScreenSize.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	//用数字图片画数字, 以 cx 为中心
	void drawNumber(Graphics g, int n, int cx, int y) {
		LevelSelect select = levelSelect;
		String s = String.valueOf(n);
		// Starts half the total width left of cx: for 320 with digits 8 wide, x starts at cx - 12.
		int x = cx - s.length() * select.numWidth / 2;
		for (int i = 0; i < s.length(); i++, x += select.numWidth) {
			// The digit images sit side by side in one strip, so the digit value times numWidth is
			// its source x.
			g.drawRegion(select.numberImage, (s.charAt(i) - '0') * select.numWidth, 0, select.numWidth, select.numHeight,
					Sprite.TRANS_NONE, x, y, 0);
		}
	}

	void paint(Graphics g) {
		int cx = ScreenSize.width / 2;
		g.setFont(GameConstants.smallFont);
		g.setColor(0);
		switch (menuState) {
			case 21:
				g.drawString("Sound on?", cx, GameConstants.midY, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			case 0:
				g.drawImage(images[3], 0, 0, 0);
				for (int i = 0; i < MENU.length; i++) {
					//按下的菜单项向右下错开一点
					int d = i == pressedIndex ? 1 : 0;
					int y = GameConstants.BUTTON_Y + i * GameConstants.UI_Y_SPACE + d;
					if (i == menuIndex) {
						// The highlight image is drawn behind the selected label.
						g.drawImage(images[5], cx + d, y, Graphics.HCENTER | Graphics.TOP);
					}
					g.drawString(MENU[i], cx + d, y + 2, Graphics.HCENTER | Graphics.TOP);
				}
				break;
			case 1:
			case 2:
				g.drawImage(images[10], 0, 0, 0);
				scrollText.paint(g);
				GameScreen.resetClip(g);
				break;
			case 7:
				LevelSelect select = levelSelect;
				g.drawImage(images[9], 0, 0, 0);
				g.drawImage(select.backImage, 0, ScreenSize.height / 2, Graphics.LEFT | Graphics.VCENTER);
				g.drawImage(select.backImage2, ScreenSize.width, ScreenSize.height / 2, Graphics.RIGHT | Graphics.VCENTER);
				int w = select.backNumImage.getWidth();
				int h = select.backNumImage.getHeight();
				for (int i = 0; i < select.buttonPositions.length; i++) {
					int x = select.buttonPositions[i][0];
					int y = select.buttonPositions[i][1];
					g.drawImage(select.backNumImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
					drawNumber(g, select.levels[i], x, y - select.numHeight / 2);
					if (i == select.selected) {
						// The box lies 2 pixels outside the button image on each side and marks
						// the selected level.
						g.drawRect(x - w / 2 - 2, y - h / 2 - 2, w + 3, h + 3);
					}
				}
				// The best and target texts go below the eighth button, so buttonPositions needs
				// at least 8 entries.
				int y = select.buttonPositions[7][1] + h / 2 + 4;
				g.drawString("Best " + select.levelScores[select.selected], cx, y, Graphics.HCENTER | Graphics.TOP);
				y += GameConstants.smallFont.getHeight();
				g.drawString("Target " + select.thresholds[select.selected], cx, y, Graphics.HCENTER | Graphics.TOP);
				break;
		}
	}

	//软键标签, 画在最上层
	void paintOverlay(Graphics g) {
		switch (menuState) {
			case 21:
				drawSoftKeys(g, "Yes", "No");
				break;
			case 0:
				drawSoftKeys(g, "OK", null);
				break;
			// The help, about and level-select screens show only Back, which softKeyAt maps to -6.
			default:
				drawSoftKeys(g, "Back", null);
		}
	}
}
