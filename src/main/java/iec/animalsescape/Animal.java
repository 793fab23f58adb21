/*
 * Holds one animal that has been hit and is flying off. The constructor stores the start point
 * scaled by 100, marks whether it flies left (1) or right (2), and picks a random velocity whose
 * signs follow one of four diagonal directions.
 */
package iec.animalsescape;

import java.util.Random;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 被打中的，飞到天空的动物属性<br>
 */
final class Animal {
    int index;	//索引
    int posX;	//原点
    int posY;
    final GameState state;
    byte animState = 0;		//动画状态
    byte subState = 0;
    short speedY;	//下落速度
    short speedX;	//左右速度
    byte direction;	//是向左飞还是向右飞

    public Animal(GameState state, int x, int y, int index, int dir, boolean flyLeft) {
        this.state = state;
        posX = x * 100;
        posY = y * 100;
        this.index = index;
        direction = (byte) (flyLeft ? 1 : 2);

		Random rand = GameScreen.logic.getRandom();
		// The speed cap is a tenth of the GameState animal width, at least 2, then scaled by 100
		// like the position. For example, a width of 39 gives 3, then 300, so each component is
		// drawn from 0 to 299.
		int h_Max = state.animalWidth / 10;//最大落差
		if (h_Max < 2) {
			h_Max = 2;
		}
		h_Max *= 100;
		// A dir outside 1 to 4 leaves both speeds at 0.
		switch (dir) {
        case 1:	//右上
			this.speedX = (short) (rand.nextInt(h_Max));
			this.speedY = (short) (-rand.nextInt(h_Max));
            break;
        case 2:	//左上
			this.speedX = (short) -(rand.nextInt(h_Max));
			this.speedY = (short) -(rand.nextInt(h_Max));
            break;
        case 3:	//左下
			this.speedX = (short) -(rand.nextInt(h_Max));
			this.speedY = (short) (rand.nextInt(h_Max));
            break;
        case 4:	//右下
			this.speedX = (short) (rand.nextInt(h_Max));
			this.speedY = (short) (rand.nextInt(h_Max));
            break;
		}
    }
}
