/*
 * Runs the menu for choosing among eight levels. On creation it reads each level's best score from
 * the record store, writing zeroed entries on first run. It also lays out button centres in rows
 * of 2, 3 and 3 inside the GameLogic area. handleKey moves the selection over that layout with
 * wraparound. On confirm it builds a GameState for the chosen level and starts a mode 12 load with
 * subMode 1. saveScores writes index and data pairs back.
 */
package iec.animalsescape;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 选关菜单<br>
 */
public final class LevelSelect {

	final int[] thresholds = new int[]{300, 500, 650, 700, 800, 1000, 1200, 1500};
	//左侧图片
	Image backImage;
	//右侧图片
	Image backImage2;
	//数字图片
	Image numberImage;	
	int numWidth;	
	int numHeight;
	//底坐标
	Image backNumImage;	
	/**
	 * Maps selection index 0–7 to level number 1–8.
	 */
	byte[] levels = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};

    int[] levelScores;			//每关的最好成绩
	int[][] buttonPositions;	//按钮坐标
	byte selected;		//当前选中
	private RecordStore record;

	public LevelSelect(){
        this.initLevels();
        loadImages();
	}
	
    //初始化
	private void initLevels(){
		//重置当前按钮
		this.selected = 0;
		//先生成关卡坐标
		levelScores = new int[8];
		Vector scores = loadScores();
		for(int i = 0; i < 8; i++){
			// Each element is an int pair of level number and best score. The loop needs at least
			// eight elements.
			int[] lv = (int[])scores.elementAt(i);
			levelScores[i] = lv[1];	//最好成绩
		}
		buttonPositions = new int[8][2];
        int lx,ly;
		//第一行开始
        lx = GameScreen.logic.areaX + GameConstants.F_HIGH * 1;
        // Because of integer division, 35 * 2 / 3 is 23. With LINE_HIGH at 120, stepY is 40, so
        // row centres fall at ly + 20, + 60 and + 100.
        ly = GameScreen.logic.areaY + GameConstants.groundY * 2/3;
        int ww = GameScreen.logic.areaWidth  - GameConstants.F_HIGH * 2;
        int hh = GameConstants.LINE_HIGH;
        //每格的间距	
        int stepX = ww/3;
        //每格的间距
		int stepY = hh/3;	
		
		int i;
		for (i = 0; i < 2; i++) {
			// Row one starts a full step in, so its two buttons sit between the three columns
			// below. With an area width of 176, ww is 150 and stepX is 50: row one is at lx + 50
			// and lx + 100, and the other rows at lx + 25, + 75 and + 125.
			buttonPositions[i][0] = lx + stepX + i*stepX;  //第一行坐标
            buttonPositions[i][1] = ly + stepY/2;
		}
        //=========================第二行
        ly += stepY;
        for (i = 0; i < 3; i++) {
            buttonPositions[i + 2][0] = lx + stepX/2 + i*stepX;
            buttonPositions[i + 2][1] = ly + stepY/2;
        }
        //=========================第三行
        ly += stepY;        
        for(i = 0;i<3;i++){
        	buttonPositions[i + 5][0] = lx + stepX/2 + i*stepX;
            buttonPositions[i + 5][1] = ly + stepY/2;        	
        }
        
	}
	
	/**
	 * The background and marker images reload on every call, but the number strip, split into ten
	 * equal cells, loads only once.
	 */
	public final void loadImages() {
		//底色黄土色			
        this.backImage = ImageLoader.load("/back_animals.png");
        this.backImage2 = ImageLoader.load("/back_animals2.png");
        //图层数字
        if (this.numberImage == null) {
            this.numberImage = ImageLoader.load("/animals_num.png");
            this.numWidth = this.numberImage.getWidth() / 10;
            this.numHeight = this.numberImage.getHeight();
        }       
        //底坐标
        this.backNumImage = ImageLoader.load("/back_num.png");
    }
	//数字键选择，方向键选择，并打开关卡
	public final void handleKey(int k){
		switch (k) {
			case -2:
    		case Canvas.KEY_NUM8:
				// From 0 or 1 this goes to 2 or 3. Otherwise it adds 3 and wraps modulo 8: 5 goes
				// to 0 and 6 goes to 1, and 7 would wrap to 2, so it is sent to 1 instead.
				if ((this.selected == 0) || (this.selected == 1))
					this.selected += 2;
                else {
					selected += 3;
					if (selected >= 8) {
						selected -= 8;
						if (selected == 2) {
							selected = 1;
                            break;
                        }
                    }
                }
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.selected += 1;
				if (this.selected >= 8) {
					this.selected = 0;
                }
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.selected -= 1;
				if (this.selected < 0) {
					this.selected = 7;
				}
				break;
			case -5:
			case Canvas.KEY_NUM5:
				GameMID.canvas.state = new GameState(this.levels[this.selected]);
				GameMID.canvas.subMode = 1;
				GameMID.canvas.mode = 12;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				// This mirrors moving down: 2 goes to 0, and 3 or 4 go to 1. Otherwise it
				// subtracts 3 and wraps: 0 goes to 5 and 1 goes to 6. Since selected is a signed
				// byte, the check below catches the negative values.
				if(selected == 2)
					selected = 0;
				else if((selected == 3)||(selected == 4))
					selected = 1;
                else {
					selected -= 3;
					if (selected < 0) {
						selected += 8;
                    }
                }
				break;
			case -6:
				GameScreen.logic.menuState = 0;
				break;
		}
	}
	
	//返回数据集值
	private Vector loadScores()  {
        this.record = new RecordStore();
        Vector vector = new Vector();
        try {
            // On first run, eight entries of level number and score 0 are written, so every best
            // score starts at 0.
            if (this.record.hasRecord(GameConstants.resName)) {
				int[][] tmpScores = this.record.readRecords(GameConstants.resName, 2);
				for (int i = 0; i < tmpScores.length; i++) {
					vector.addElement(tmpScores[i]);//取出数据集
					System.out.println( "有数据.数据是第" + i + "个:" + tmpScores[i][0] + ":得分:" + tmpScores[i][1]);
                }
            } else {
                for (int i = 0; i < 8; i++) {
                    int[] level = new int[2];
                    level[0] = this.levels[i];//关卡数
                    vector.addElement(level);					
                }
                this.record.writeRecords(GameConstants.resName, vector);
                System.out.println("没有数据!!!" + vector.size());
            }

            this.record.close();
            this.record = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vector;
    }

	public final void saveScores(Vector level) {
        if (this.record == null) {
            this.record = new RecordStore();
        }
        // Expects alternating Integer index and int[] data, so a vector of Integer 3 followed by
        // {3, 650} writes one record. An odd last element is ignored.
        for (int i = 0; i < level.size() / 2; i++) {
            int index = ((Integer)level.elementAt(i << 1)).intValue();
			int[] data = (int[])level.elementAt((i << 1) + 1);
            this.record.setRecord(GameConstants.resName, index, data);
        }
		this.record.close();
		this.record = null;
	}
	
}
