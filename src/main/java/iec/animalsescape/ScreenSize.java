package iec.animalsescape;

/**                  
 * <p>Title: 	   动物党啊，快跑吧<br> 
 * <p>Description: 屏幕尺寸<br> 
 */
public final class ScreenSize {    
    /**
     * This is the fixed logical canvas size. GameScreen treats height == 176 as landscape.
     */
    static int width = 176;   
    static int height = 220; 

}
