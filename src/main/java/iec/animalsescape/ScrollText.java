/*
 * Shows text clipped to a rectangle with vertical scrolling. The constructor word-wraps the text
 * to the area width, preferring breaks after spaces, and works out how far it can scroll. scroll
 * clamps the offset to that range, and paint draws the visible lines centred horizontally. When
 * the whole block is shorter than the area, it is centred vertically instead.
 */
package iec.animalsescape;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 滚动文字实现类<br>
 */
public final class ScrollText {
    private String text;//原始文本
    private Vector lines = new Vector();//分行文本
    private Font font;//字体
    private int lineSpacing;//行间距
    private int areaX;//区域的起始X坐标
    private int areaY;//区域的起始Y坐标
    private int areaWidth;//区域宽
    private int areaHeight;//区域高
    private int scrollOffset = 0;//滚动偏移量
    private int maxScroll = 0;//最大滚动偏移量

    //(要使用的文本;区域的起始x坐标;区域的起始y坐标;区域的宽;区域的高;所用字体)
    public ScrollText(String txt, int x, int y, int width, int height, Font ft) {
        text = txt;
        font = ft;
        //如果输出的文本发现重叠,可以适当调大
        lineSpacing = ft.getHeight() + 2;
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
        //格式化文本
		lines = wrapLines(text, font, areaWidth, " ");
        //计算需要滚动的距离
		maxScroll = lines.size() * lineSpacing - areaHeight;
        if (maxScroll < 0) {//如果最大滚动偏移量小于0
            maxScroll = 0; //滚动偏移量为0
        }
    }

    //实现滚动显示
    public final void paint(Graphics g) {
        g.setClip(areaX, areaY, areaWidth, areaHeight);
        //如果滚动偏移量大于最大滚动偏移量
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;	//使滚动偏移量等于最大滚动偏移量
        }
        if (scrollOffset < 0) {		//如果滚动偏移量小于0
            scrollOffset = 0;		//使滚动偏移量等于0
        }

        Font oldFont = g.getFont(); //取出原来的字体
        g.setFont(font);//设置字体

        //起始Y坐标取决于滚动偏移量
		int ypos = areaY - scrollOffset;
        // Short text ignores the offset and is centred in the area.
        if (areaHeight > lineSpacing * lines.size()) {
			ypos = areaY + (areaHeight - lineSpacing * lines.size()) / 2;
        }
        for (int i = 0; i < lines.size(); i++) {
			// Lines wholly above the top are skipped, and the loop stops once a line starts below
			// the bottom.
			if (ypos + font.getHeight() > areaY) {
				String ln = (String)lines.elementAt(i);
				g.drawString(ln, areaX + (areaWidth - font.stringWidth(ln)) / 2, ypos, 0);
            }
			ypos += lineSpacing;
			if (ypos > areaY + areaHeight) {
                break;
            }
        }

        g.setFont(oldFont); //还原字体
    }

    //滚动事件
    public final void scroll(int value) {
        scrollOffset += value;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    //按字体宽度分行,优先在wrapStr中的字符处断开
    private static Vector wrapLines(String original, Font current, int maxWidth, String wrapStr) {
        Vector retval = new Vector();
		String text = original;
        // The previous line's length seeds the width search for the next line.
        int wrapLen = 1;
        try {
        while (!text.equals("")) {
            int c;
			//查找是否有换行
            if ((c = text.indexOf("\n")) > 0 && (current.stringWidth(text.substring(0, c - 1)) > maxWidth)) {
                c = -1;
            }
			//如果找不到换行
            if (c == -1) {
				//上次的断开位置超过文本长度,则取整段文本
				if (wrapLen > text.length()) {
					c = text.length();
				} else {
	                // 如果没有换行符，则一个假设的初始化的索引。这是字符的最大间隔.
					c = wrapLen;
	                // 正确换行符的方向(+1或-1) 
					int dfc = ((current.stringWidth(text.substring(0, c)) > maxWidth) ? -1 : 1);
					//换行将被分配在最大文本宽度的后面
					if (c < text.length()) {
						//索引值如果进入则向后移,直到它大于或小于字串最大宽度,或者索引等于文本长度
						while (((current.stringWidth(text.substring(0, c)) > maxWidth) ||
							(current.stringWidth(text.substring(0, c + 1)) <= maxWidth))
							&& ((c += dfc) != text.length())) {
						}
	                }
				}
                // 查找理想换行位置(字符间隙)
                if (!wrapStr.equals("")) {
					// Scans back to just after the nearest space, so the space stays at the end of
					// the line. If there is no space, the width-based break is kept.
					int sc = c;	//割换字符索引值
					if (c < text.length()) {
                        do {
							//找到一个空格
							if (wrapStr.indexOf(text.substring(c - 1, c)) != -1) {
                                break;
                            }
						} while (--c != 0);
						//没有找到断开字符时还原为sc
						c = (c != 0 ? c : sc);
                    }
                }
            }
			//现在 c 是行第一次断开的索引值
			wrapLen = c;//记录值
			//加载断开后的字符串
			retval.addElement(text.substring(0, c));
            //获取剩下的文本
			if (c == text.length()) {
				text = "";
            } else {
				//text在此时只是截取了结尾的一截
				text = text.substring(c);
                //如果text开始的字符为跳行的字符串,则跳过此字符
				if (text.substring(0, 1).equals("\n")) {
                    text = text.substring(1);
                }
            }
        }
        return retval;
        } catch (Exception ex) {
            System.out.println("wrapLines:" + ex);
        }
        return retval;
    }
}
