/*
 * Runs the whole game on one canvas. A thread started by the constructor loops at no more than one
 * frame per 50 ms, updating and painting the menu (mode 0), the running level (mode 1) or a
 * loading screen (modes 12 and 13). Key and pointer events are routed by the same mode to the
 * static GameLogic or to the current GameState. While loading, mode 12 loads one batch of images
 * per frame, keyed by frameIndex and subMode. Mode 13 then waits a few frames and switches to the
 * target screen. hideNotify and showNotify save and restore status and playback values, and the
 * loop calls them itself after a stall.
 */
package iec.animalsescape;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * <p>Title: 		动物党啊，快跑吧<br>
 * <p>Description: 对手机按键的监听操作<br>
 */

public final class GameScreen extends GameCanvas implements Runnable {
	
	/**
	 * The key and pointer handlers also accept 10, routed the same way as 1.
	 */
	byte mode;   //游戏模式:0菜单;1游戏;12,13加载画面
	GameState state;
	static GameLogic logic;
	/**
	 * This is 0 before the first frame, which is how that frame skips the stall check.
	 */
	private long lastTime;
	/**
	 * The time drawing finished, used to sleep away the rest of the 50 ms frame.
	 */
	private long sTime;
    /** 
     * 是否处于横屏
     */     
      private boolean isLandscape = false;

    /**
     * 等待画面的图片
     */
    private Image loadImage;	
    /**
     * 等待画面的动态图片
     */
    private Image[] loadActions;
	byte subMode = 2;  // 加载结束后:1进入游戏;2回到主菜单;10回到选关
	/**
	 * The loading step in mode 12, which stops at 24. Modulo 12 it also picks the spinner frame.
	 */
	private int frameIndex = 0;
	/**
	 * Counts mode 13 frames; the target screen opens on the sixth.
	 */
	private int frameCount = 0;
	boolean isPressed = false;
	//按下的坐标位置
	int posX = -1;
    int posY = -1;
	protected GameScreen(boolean start) {
		super(false);
		super.setFullScreenMode(true);
		
		//设置加载画面
		loadLoadingImages();
		// Assigned before the thread starts, so the loop and other classes reaching
		// GameScreen.logic always find it set.
		logic = new GameLogic(this);
		mode = 0;
		logic.menuState = 21;
		new Thread(this).start();
	}
	public final void run() {
		Graphics g = this.getGraphics();
		while (true) {
			if (this.lastTime != 0) {
				//如果两帧之间超过2秒
				if (System.currentTimeMillis() - this.lastTime > 2000L) {
					//重新触发暂停与恢复
					this.hideNotify();
					this.showNotify();
				}
			}
			this.lastTime = System.currentTimeMillis();
			// A height equal to the design width of 176 is taken as a rotated screen. A warning is
			// drawn every 50 ms, and nothing updates until the height changes.
			if (this.getHeight() == ScreenSize.width)
            {
                g = this.getGraphics();
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                GameScreen.paintLandscapeAlert(g, this);
                flushGraphics();
                isLandscape = true;
                try{
                    Thread.sleep(50L);
                }catch(InterruptedException ex){
                    ex.printStackTrace();
                }
                continue;
            } 
            if (this.isLandscape) {
            	// Takes a fresh Graphics for the new orientation, replacing the one obtained while
            	// rotated.
            	g = this.getGraphics();
                isLandscape = false;
            }
			// Read every frame, but used only by the menu.
			int keyState = getKeyStates();			
			if (this.mode == 1) {
				this.state.update();				
			}else if (this.mode == 0) {
				logic.handleKeyStates(keyState);
			}
			
			// Clears the 176 by 220 design area to white before any mode paints.
			g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
			g.setColor(255,255,255);
			g.fillRect(0,0,ScreenSize.width,ScreenSize.height );
			switch (this.mode) {
			case 0:	//菜单
				logic.paint(g);
				logic.paintOverlay(g);
				break;
			case 1:	//游戏
				if (state != null) {
					state.paint(g);
				}
				break;
			case 12:
			case 13:{
				switch (this.subMode) {
					case 1:
						// Step 0 only frees the level-select images. The break leaves the subMode
						// switch, so game images start loading at step 1.
						if (this.frameIndex == 0) {
							//释放选关界面的图片
							logic.releaseImages(9);
							LevelSelect select = logic.levelSelect;
							select.backImage = null;
							select.backImage2 = null;
							select.backNumImage = null;
							break;
						}
						switch (this.frameIndex) {
							case 1:
								// 得到动画的资源，长宽，半长宽
								state.animalsImage = ImageLoader.load("/animals.png");
								// The sheet is 8 frames across and 2 down, so a 312 by 38 image
								// gives 39 by 19 frames. offsetX centres columns of that width: 4
								// columns give (176 - 156) / 2 = 10.
								state.animalWidth = state.frameWidth = state.animalsImage.getWidth() / 8;
								state.animalHeight = state.frameHeight = state.animalsImage.getHeight() / 2;
								state.offsetX = (ScreenSize.width - state.columns * state.animalWidth) / 2;									
								state.offsetY = GameConstants.OFFSET_Y;
								break;
							case 2:
								// 地图的资源
								state.houseImage = ImageLoader.load("/gameback_house.png");
								state.backLineImage = ImageLoader.load("/gameback_line.png");
								break;
							case 3:
								// 动物园的地址
								state.zooImage = ImageLoader.load("/animals_zoo.png");
								break;
							case 4:
								// 发射器的地址
								state.transmitterImage = ImageLoader.load("/transmitter.png");
								state.lineImage = ImageLoader.load("/line.png");
								break;
							case 5:
								// 游戏结束和奖励分数的图片
								state.gameOverImage = ImageLoader.load("/gameover.png");
								state.bonusScoreImage = ImageLoader.load("/bonus_score.png");
								break;
							case 6:
								state.kuangImage = ImageLoader.load("/animals_kuang.png");
								break;
							case 7:
								// 结算画面的图片
								state.newImage = ImageLoader.load("/new.png");
								state.getImage = ImageLoader.load("/get.png");
								state.pointsImage = ImageLoader.load("/points.png");
								state.noBackImage = ImageLoader.load("/gameback_no.png");
								break;
							case 8:
								state.stopMenuImage = ImageLoader.load("/stop_menu.png");
								break;
						}
						break;
					case 2:
						//加载菜单资源
						switch(this.frameIndex){
							case 5:
								logic.loadImages(3);
								logic.loadImages(5);
								logic.loadImages(9);
								logic.loadImages(10);
								break;
							case 10:
								logic.levelSelect = new LevelSelect();
								break;
						}
						break;
					case 10:	//回到选关界面之前

						// Drops the finished GameState and reloads the level-select images that
						// step 0 of a game load released.
						if (this.frameIndex == 1) {
							this.state = null;
							logic.loadImages(9);
							//调整选关界面坐标
							logic.levelSelect.loadImages();
						}
						break;
				}
				
				// 24 load steps (0 to 23) plus 6 waiting frames make a load last at least 30
				// frames, about 1.5 s.
				if (this.mode == 12) {
					this.frameIndex += 1;
					if (this.frameIndex > 23) {
						mode = 13;
					}
				} else {
					this.frameCount += 1;
					if (this.frameCount > 5) {
						switch (this.subMode) {

							case 1:
								this.mode = 1;		
								logic.setPlayback(true);
								break;
							case 2:
								this.mode = 0;
								logic.menuState = 0;
								break;
							case 10:
								this.mode = 0;
								logic.menuState = 7;
								break;
						}
						// Both counters are reset so the next load starts at step 0.
						frameCount = 0;
						frameIndex = 0;
					}
				}
				if (this.loadImage != null) {
					g.drawImage(this.loadImage, 0, 0, 0);
					int w = this.loadActions[0].getWidth();
					int h = this.loadActions[0].getHeight();
					// Minus binds tighter than shift, so this is (width - w) / 2. For example, a
					// 40-pixel spinner sits at 68.
					int x = ScreenSize.width - w >> 1;
					int y = GameConstants.midY - (h / 2);
					g.setClip(x, y, w, h);
					// Frames 0–11 are the three source frames in four rotations. In mode 13
					// frameIndex stays at 24, so frame 0 is shown.
					g.drawImage(this.loadActions[this.frameIndex % 12], x, y, 0);
					// Undoes the spinner clip so later drawing covers the whole design area.
					resetClip(g);
				} else {
					loadLoadingImages();
				}
				break;
			}
			}			
            // On screens taller than 220, the strip below the design area is painted black every
            // frame.
            if (this.getHeight() > ScreenSize.height) {               
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                g.setColor(0x0);
		g.fillRect( 0, ScreenSize.height, this.getWidth() , this.getHeight() - ScreenSize.height );
			}
			this.flushGraphics();
			this.sTime = System.currentTimeMillis();
			try {
                // For example, a frame that took 30 ms sleeps 20 ms, and one that took over 50 ms
                // does not sleep at all.
                if (this.sTime - this.lastTime < 50L) {
                    Thread.sleep(50L - (this.sTime - this.lastTime));
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }			
		}
	}
	public static void resetClip(Graphics g){
		g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
	}
	
	
    /**
     * 此函数绘制无法横屏消息
     *    @param g Graphics
     *    @param game GameScreen
     */     
    public static void paintLandscapeAlert(Graphics g, GameScreen game) {
        int textX = 0;
        int textY = 0;
        int screenWidth = game.getWidth();
        int screenHeight = game.getHeight();
        int firstWidth = GameConstants.smallFont.stringWidth("This game doesn\u2019t support ");
        int secondWidth = GameConstants.smallFont.stringWidth("horizontal screen mode,please ");
        textX = (screenWidth - firstWidth) / 2;
        //垂直居中，六长度
        textY = (screenHeight - (GameConstants.smallFont.getHeight() * 6)) / 2;
        g.setColor(0x0);
        g.fillRect(0,0,screenWidth, screenHeight);
	g.setFont(GameConstants.smallFont);
	g.setColor(0xffffff);

        g.drawString("This game doesn\u2019t support ", textX, textY, 0);
        textX = (screenWidth - secondWidth) / 2;
        textY += (GameConstants.smallFont.getHeight() << 1);
        g.drawString("horizontal screen mode,please ", textX, textY, 0);
        textY += (GameConstants.smallFont.getHeight() << 1);
        // Reuses the second line's x, so the last two lines share a left edge.
        g.drawString("change to vertical screen mode.", textX, textY, 0);
    }
	
	/**键盘事件处理开始	 */
	protected final void keyPressed(int keyCode) {
		// Keys are dropped while rotated and, because only modes 0, 1 and 10 are handled, also
		// during loading.
		if (this.isLandscape) {
			return;
		}
		switch (this.mode) {
			case 0:
				logic.handleKeyPressed(keyCode);
				break;
			case 1:
			case 10:
				state.handleKey(keyCode);
				break;
		}
	}

	protected final void keyReleased(int keyCode) {
		if (this.isLandscape) {
			return;
		}
		switch (this.mode) {
			case 0:
				logic.handleKeyReleased();
				break;
		}
		super.keyReleased(keyCode);
	}

	/**触笔事件处理开始*/
	protected final void pointerDragged(int x, int y) {
		// A drag of more than 20 pixels from the press point sets dragDirection to 2 (down) or 1
		// (up) and clears isPressed, so one press yields at most one swipe. For example, pressing
		// at y = 100 and dragging to 125 gives 2.
		switch (this.mode) {

			case 0:
				logic.handleDrag(y);
				break;
			case 1:
			case 10:{
				if (GameMID.canvas.isPressed) {
					
					if (y - GameMID.canvas.posY > 20) {
						state.dragDirection = 2;
						GameMID.canvas.isPressed = false;
					} else if (y - GameMID.canvas.posY < -20) {
						state.dragDirection = 1;
						GameMID.canvas.isPressed = false;
					}
				}	
				break;
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		switch (this.mode) {
			case 0:
				logic.handlePointerPressed(x, y);
				break;
			case 1:
			case 10:{
					
					// The start point is recorded only when handleGamePointer does not take the
					// touch and the status is 0.
					state.dragDirection = 0;	//表示是按下
					if(!logic.handleGamePointer(x, y))
					switch (state.status) {
						case 0:
							GameMID.canvas.posX = x;
		                    GameMID.canvas.posY = y;
		                    GameMID.canvas.isPressed = true;
							break;
						
					}
				break;
			}
		}
	}

	protected final void pointerReleased(int x, int y) {
		switch (this.mode) {
			case 0:
				logic.handlePointerReleased(x, y);
				break;
			case 1:
			case 10:
				state.handlePointerReleased(x, y);
				break;
		}
	}

	protected final void showNotify() {
		// The saved status is restored, but a saved 0 becomes 3.
		if (mode == 1) {
			this.state.status = this.state.savedStatus;
			if (this.state.status == 0) {
				this.state.status = 3;
			}
		} else if (this.mode == 13 || (this.mode == 12)) {
			if (this.logic.savedPlayback != 0) {
				this.logic.playback = this.logic.savedPlayback;
			}
			if (this.state != null) {
				this.state.status = this.state.savedStatus;
			}
		}
		super.showNotify();
	}

	protected final void hideNotify() {
		// Playback is turned off only if it was running.
		if (this.mode == 1) {
			this.state.savedStatus = this.state.status;
			if (this.logic.playback != 0) {
				logic.setPlayback(false);
			}
		} else if(this.mode == 13 || this.mode == 12){
			// Records 1 as the saved status only when playback was running and a state exists, so
			// a later resume restores status 1.
			if (this.logic.playback != 0) {
				this.logic.savedPlayback = this.logic.playback;
				this.logic.playback = 0;
				if (this.state != null) {
					this.state.savedStatus = 1;
				}
			}			
		}
		super.hideNotify();
	}
	
	
	 /**
     * 读取加载动画图片资源
     */     
    private void loadLoadingImages() {
        // Loads lazily, so later calls only fill in images that are still missing.
        if (this.loadImage == null) {
            this.loadImage = ImageLoader.load("/loading.png");
        }
        if (this.loadActions == null) {
            Image srcImg = ImageLoader.load("/loading1.png");
            // The strip holds three frames side by side. For example, 120 by 40 gives three 40 by
            // 40 frames, each of which is copied at 0, 90, 180 and 270 degrees.
            int w = srcImg.getWidth() / 3;
            int h = srcImg.getHeight();
            this.loadActions = new Image[12];
            //按顺序创建
            for (int i = 0; i < 3; i++) {
                this.loadActions[i] = Image.createImage(srcImg, i * w, 0, w, h, Sprite.TRANS_NONE);
            }            
            for (int i2 = 0; i2 < 3; ++i2){
                this.loadActions[i2 + 3] = Image.createImage(srcImg, w * i2, 0, w, h, Sprite.TRANS_ROT90);
            }
            for (int i3 = 0; i3 < 3; ++i3){
                this.loadActions[i3 + 6] = Image.createImage(srcImg, w * i3, 0, w, h, Sprite.TRANS_ROT180);
            }
            for (int i4 = 0; i4 < 3; ++i4){
                this.loadActions[i4 + 9] = Image.createImage(srcImg, w * i4, 0, w, h, Sprite.TRANS_ROT270);
            }
        }
    }
	
}
