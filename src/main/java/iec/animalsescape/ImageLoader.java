/*
 * Loads an image resource through the MIDP Image API, printing the path and returning null when it
 * cannot be read.
 */
package iec.animalsescape;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 读取图片资源<br>
 */
final class ImageLoader {
	static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException ex) {
			System.out.println("Image not found: " + path);
			return null;
		}
	}
}
