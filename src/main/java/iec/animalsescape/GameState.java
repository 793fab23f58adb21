/*
 * Holds and runs one level: four columns of animals hanging from the top, a transmitter under one
 * column, the score, the lives and the animals flying off. update advances the clock, pushes a new
 * row in at fixed intervals and moves the flying animals. handleKey and handlePointerReleased move
 * the transmitter, pull runs of one kind out of a column and throw them back. A throw that leaves
 * three or more of the held kind at a column's bottom removes them for points. Reaching the target
 * or losing the last life calls end, which stops the music and stores a new best, and status
 * decides what keys do and what paint draws over the field.
 */
package iec.animalsescape;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 一关游戏: 动物园里的动物, 发射器, 分数与生命<br>
 */
final class GameState {
	static final int ROWS = 4;	//每列最多的动物, 再多就越过警戒线

	byte status;	//0游戏中;1准备;2游戏结束;3暂停;4过关
	byte savedStatus;
	byte dragDirection;	//0按下;1向上拖;2向下拖
	final int columns = 4;
	int animalWidth;
	int animalHeight;
	int frameWidth;
	int frameHeight;
	int offsetX;
	int offsetY;
	Image animalsImage, houseImage, backLineImage, zooImage, transmitterImage, lineImage, gameOverImage,
			bonusScoreImage, kuangImage, newImage, getImage, pointsImage, noBackImage, stopMenuImage;

	final byte level;
	/**
	 * Row 0 is the top; the filled cells of column c run from 0 to count[c]-1, so the lowest
	 * animal is at count[c]-1.
	 */
	byte[][] field = new byte[columns][ROWS];	//每列从上到下的动物种类
	int[] count = new int[columns];	//每列的动物数
	int current;	//发射器所在的列
	int held;	//发射器上的动物数
	byte heldKind;
	int score;
	int lives = GameConstants.LIVES;
	byte pauseIndex;	//暂停菜单: 0继续, 1退出
	private final int kinds;
	private final int target;
	/**
	 * Counts only frames in play, so a pause does not bring the next row closer.
	 */
	private int frame;
	private int bonus;
	private int bonusTime;
	private boolean newBest;
	/**
	 * The elements are Animal objects, with positions and speeds in hundredths of a pixel.
	 */
	final Vector flying = new Vector();	//飞走的动物

	GameState(byte level) {
		this.level = level;
		// Later levels have more kinds: level 1 gives 4, and level 8 gives 3 + 9/2 = 7.
		kinds = 3 + (level + 1) / 2;
		// levelSelect must be loaded before a level is built; levels are numbered from 1.
		target = GameScreen.logic.levelSelect.thresholds[level - 1];
		// Two rows to start, one animal per column each; status 1 shows the ready screen until a
		// key is pressed.
		pushRow();
		pushRow();
		status = savedStatus = 1;
	}

	void update() {
		if (status != 0) {
			return;
		}
		// The row interval shrinks with the level: 110 frames on level 1, 40 on level 8.
		if (++frame % (120 - 10 * level) == 0) {
			pushRow();
		}
		if (bonusTime > 0) {
			bonusTime--;
		}
		for (int i = flying.size() - 1; i >= 0; i--) {
			Animal a = (Animal) flying.elementAt(i);
			a.posX += a.speedX;
			a.posY += a.speedY;
			// Subtracting from the y speed each frame bends the path upward.
			a.speedY -= 30;	//越飞越高
			// Drops an animal once it is fully above or beside the screen; walking backward keeps
			// the indexes valid while removing.
			if (a.posY < -frameHeight * 100 || a.posX < -frameWidth * 100 || a.posX > ScreenSize.width * 100) {
				flying.removeElementAt(i);
			}
		}
	}

	//每列下移一格, 顶上补一只新的; 越过警戒线的列失去一条命并清空
	void pushRow() {
		Random rand = GameScreen.logic.getRandom();
		for (int c = 0; c < columns; c++) {
			// A full column cannot shift, so it is emptied instead, costs a life and gets no new
			// animal on this push.
			if (count[c] == ROWS) {
				count[c] = 0;
				if (--lives <= 0) {
					end((byte) 2);
					// Returning here leaves the remaining columns unshifted.
					return;
				}
				continue;
			}
			// Moves the column down one cell and grows it before the new animal goes into row 0.
			System.arraycopy(field[c], 0, field[c], 1, count[c]++);
			field[c][0] = (byte) rand.nextInt(kinds);
		}
	}

	//拉下本列最下面的动物和它上面同种的动物
	private void pull() {
		int n = count[current];
		// While the transmitter holds animals, only more of the same kind can be added.
		if (n == 0 || (held > 0 && field[current][n - 1] != heldKind)) {
			return;
		}
		heldKind = field[current][n - 1];
		// Takes the whole run of that kind from the bottom: {1,0,0} with count 3 gives held 2 of
		// kind 0 and leaves count 1.
		while (n > 0 && field[current][n - 1] == heldKind) {
			n--;
			held++;
		}
		count[current] = n;
	}

	//把发射器上的动物扔回本列, 放不下的留在发射器上; 最下面同种的3只以上就逃走
	private void shoot() {
		int c = current;
		if (held == 0 || count[c] == ROWS) {
			return;
		}
		// Fills only up to ROWS and keeps the rest held: 5 held thrown into an empty column places
		// 4 and keeps 1.
		for (; held > 0 && count[c] < ROWS; held--) {
			field[c][count[c]++] = heldKind;
		}
		int n = count[c];
		int run = 0;
		// The run counted from the bottom includes animals of the held kind that were already in
		// the column.
		while (run < n && field[c][n - 1 - run] == heldKind) {
			run++;
		}
		if (run < 3) {
			return;
		}
		count[c] = n - run;
		// 10 per animal plus 10 for each one beyond 3: a run of 3 gives 30, a run of 4 gives 40 +
		// 10 = 50.
		bonus = 10 * run + 10 * (run - 3);
		bonusTime = 20;
		score += bonus;
		Random rand = GameScreen.logic.getRandom();
		// Each removed animal starts flying from its own cell with random values.
		for (int r = n - run; r < n; r++) {
			flying.addElement(new Animal(this, offsetX + c * animalWidth, offsetY + r * animalHeight, heldKind,
					1 + rand.nextInt(4), rand.nextBoolean()));
		}
		// The target is checked only after a scoring throw.
		if (score >= target) {
			end((byte) 4);
		}
	}

	private void end(byte result) {
		status = result;
		GameScreen.logic.setPlayback(false);
		LevelSelect select = GameScreen.logic.levelSelect;
		// Only a strictly higher score replaces the stored best; the saved entry holds the level
		// index and {level, score}.
		newBest = score > select.levelScores[level - 1];
		if (newBest) {
			select.levelScores[level - 1] = score;
			Vector v = new Vector();
			v.addElement(new Integer(level - 1));
			v.addElement(new int[]{level, score});
			select.saveScores(v);
		}
	}

	void handleKey(int k) {
		switch (status) {
			// Any key leaves the ready screen.
			case 1:
				status = 0;
				break;
			case 0:
				switch (k) {
					case -3:
					case Canvas.KEY_NUM4:
						if (current > 0) {
							current--;
						}
						break;
					case -4:
					case Canvas.KEY_NUM6:
						if (current < columns - 1) {
							current++;
						}
						break;
					case -2:
					case Canvas.KEY_NUM8:
						pull();
						break;
					case -1:
					case Canvas.KEY_NUM2:
					case -5:
					case Canvas.KEY_NUM5:
						shoot();
						break;
					case -6:
					case -7:
						// Either soft key pauses and stops the music.
						status = 3;
						pauseIndex = 0;
						GameScreen.logic.setPlayback(false);
						break;
				}
				break;
			case 3:
				if (k == -1 || k == -2 || k == Canvas.KEY_NUM2 || k == Canvas.KEY_NUM8) {
					// Up or down toggles between Continue and Quit.
					pauseIndex ^= 1;
				} else if (k == -6 || ((k == -5 || k == Canvas.KEY_NUM5) && pauseIndex == 0)) {
					status = 0;
					GameScreen.logic.setPlayback(true);
				} else if (k == -5 || k == Canvas.KEY_NUM5) {
					backToSelect();
				}
				break;
			default:	//2, 4: 回到选关
				backToSelect();
		}
	}

	void handlePointerReleased(int x, int y) {
		GameScreen screen = GameMID.canvas;
		if (status == 0) {
			// An upward drag throws and a downward one pulls; a plain tap inside the field moves
			// the transmitter to that column. With animalWidth 39, x = offsetX + 83 gives column
			// 2.
			if (dragDirection == 1) {
				shoot();
			} else if (dragDirection == 2) {
				pull();
			} else if (screen.isPressed && x >= offsetX && x < offsetX + columns * animalWidth) {
				current = (x - offsetX) / animalWidth;
			}
		}
		// Cleared in every status, so a release always ends the press.
		screen.isPressed = false;
	}

	private void backToSelect() {
		// Hands the screen mode 12 with subMode 10.
		GameMID.canvas.subMode = 10;
		GameMID.canvas.mode = 12;
	}

	private void drawAnimal(Graphics g, int kind, int row, int transform, int x, int y) {
		// Kinds are columns of the sprite sheet and rows are poses: row 0 for the field and the
		// held animal, row 1 for flying ones.
		g.drawRegion(animalsImage, kind * frameWidth, row * frameHeight, frameWidth, frameHeight, transform, x, y, 0);
	}

	void paint(Graphics g) {
		GameLogic logic = GameScreen.logic;
		int cx = ScreenSize.width / 2;
		int cy = ScreenSize.height / 2;
		// The warning line sits just below the last of the ROWS cells.
		int lineY = offsetY + ROWS * animalHeight;
		g.drawImage(zooImage, 0, offsetY, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(houseImage, 0, ScreenSize.height, Graphics.LEFT | Graphics.BOTTOM);
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < count[c]; r++) {
				drawAnimal(g, field[c][r], 0, Sprite.TRANS_NONE, offsetX + c * animalWidth, offsetY + r * animalHeight);
			}
		}
		g.drawImage(backLineImage, 0, lineY, 0);
		//发射器, 本列的框和光线
		int x = offsetX + current * animalWidth;
		int bottom = offsetY + count[current] * animalHeight;
		// The frame marks the lowest animal of the current column, or the top cell when the column
		// is empty.
		g.drawImage(kuangImage, x, bottom - (count[current] > 0 ? animalHeight : 0), 0);
		// The clip limits the beam image to the empty part of the column, between its lowest
		// animal and the line.
		g.setClip(0, bottom, ScreenSize.width, lineY - bottom);
		g.drawImage(lineImage, x + animalWidth / 2, lineY, Graphics.HCENTER | Graphics.BOTTOM);
		GameScreen.resetClip(g);
		g.drawImage(transmitterImage, x, lineY + 2, 0);
		g.setFont(GameConstants.smallFont);
		g.setColor(0);
		if (held > 0) {
			int y = lineY + 2 + GameConstants.SPRITE_H;
			drawAnimal(g, heldKind, 0, Sprite.TRANS_NONE, x, y);
			g.drawString("x" + held, x + animalWidth / 2, y + animalHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
		}
		for (int i = 0; i < flying.size(); i++) {
			Animal a = (Animal) flying.elementAt(i);
			// Direction 1 mirrors the image; positions convert from hundredths to pixels.
			drawAnimal(g, a.index, 1, a.direction == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, a.posX / 100, a.posY / 100);
		}
		if (bonusTime > 0) {
			g.drawImage(bonusScoreImage, cx, lineY - animalHeight, Graphics.HCENTER | Graphics.TOP);
			g.drawString("+" + bonus, cx, lineY - animalHeight + 2, Graphics.HCENTER | Graphics.TOP);
		}
		g.setColor(0xffffff);
		g.drawString("Level " + level + "  Score " + score + "/" + target + "  Lives " + lives, 2,
				GameConstants.LEVEL_INFO_Y, Graphics.LEFT | Graphics.TOP);
		g.setColor(0);
		switch (status) {
			case 0:
				GameLogic.drawSoftKeys(g, null, "Pause");
				break;
			case 1:
				g.drawImage(noBackImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
				g.drawString("Level " + level, cx, cy, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("Target " + target, cx, cy, Graphics.HCENTER | Graphics.TOP);
				break;
			case 3:
				int h = stopMenuImage.getHeight() / 2;
				g.drawImage(stopMenuImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
				// Outlines the upper or lower half of the pause image, chosen by pauseIndex.
				g.drawRect(cx - stopMenuImage.getWidth() / 2, cy - h + pauseIndex * h, stopMenuImage.getWidth() - 1, h - 1);
				g.drawString("Continue", cx, cy - h / 2, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString("Quit", cx, cy + h / 2, Graphics.HCENTER | Graphics.BASELINE);
				break;
			case 2:
				g.drawImage(gameOverImage, cx, cy, Graphics.HCENTER | Graphics.BOTTOM);
				logic.drawNumber(g, score, cx, cy + 4);
				break;
			case 4:
				g.drawImage(noBackImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(getImage, cx, cy - 8, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawImage(pointsImage, cx, cy, Graphics.HCENTER | Graphics.TOP);
				logic.drawNumber(g, score, cx, cy + pointsImage.getHeight() + 4);
				if (newBest) {
					g.drawImage(newImage, cx + pointsImage.getWidth() / 2, cy, Graphics.LEFT | Graphics.TOP);
				}
				break;
		}
	}
}
