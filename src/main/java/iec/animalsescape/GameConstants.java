/*
 * Collects the shared tuning values as mutable statics: layout offsets and spacings, popup and
 * sprite sizes, speed steps, starting score and lives, the sound flag, the level count and the
 * record store name.
 */
package iec.animalsescape;

import javax.microedition.lcdui.Font;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 所有的常量<br>
 */
public final class GameConstants {
	
	static {
		Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
	}
	static Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	static int SQUARE_SIZE = 8;
	
	static int UI_Y_SPACE = 19;
	static int UI_X_SPACE = 15;
	static String resName = "animals_rms";

	static int LEVEL_INFO_Y =	0;
	static byte groundY = 35;
	static byte F_HIGH = 13;
	static int LINE_SPACE = 8;
	/**
	 * These three are computed once, when the class is initialised, so a later change to
	 * LINE_SPACE does not move them.
	 */
	static int BUTTON_Y = LINE_SPACE * 2 + 70; //游戏规则显示菜单
	static int OVER_Y = LINE_SPACE * 2 + 185;
	/**
	 * 8 * 3 + 96 = 120, which LevelSelect splits into three rows of 40.
	 */
	static int LINE_HIGH = LINE_SPACE * 3 + 96;
	static int midY = 127;	//加载动画的中心Y坐标
	
	//弹出框间距
	static int X_SPACE = 5;
	static short POP_W = 44;		//框长宽
	static short POP_H = 44;
	static byte NORMAL_SPEED = 8;		//常规速度
	static byte A_LITTLE_HIGH = 9;	//小高速度
	static byte A_LITTLE_LOW = 7;		//小低速度
	
	static int INIT_SCORES = 0;	//初始化分数
	static int OFFSET_Y = 10;	//动物区域的起始Y坐标
	static short FRAMES = 9;
	static short SPRITE_W = 39;
	static short SPRITE_H = 19;
	static short TILE_W = 39;
	static short TILE_H = 36;
	
	static short MAX_ANIMAL_B = 100;
	
	static byte LIVES = 2;

	static boolean SOUND_ON = true;
	
	// 总关数
	static int MAX_LEVEL = 10;
}
