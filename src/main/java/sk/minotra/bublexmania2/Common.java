package sk.minotra.bublexmania2;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image, sprite, trigonometry and random helpers. Angles are whole degrees and sines are scaled
 * by 256.
 */
class Common {

	/** Class used to load resources from the jar. */
	static Class _class;

	/** SIN_TABLE[d] = round(256 * sin(d)) for d = 0..359. */
	static final int[] SIN_TABLE = new int[360];

	static {
		for (int i = 0; i < 360; i++)
			SIN_TABLE[i] = (int) Math.round(256 * Math.sin(Math.toRadians(i)));
	}

	private static final Random rnd = new Random();

	/** Any angle wraps into 0..359, so -30 reads entry 330. */
	static int SIN(int angle) {
		angle %= 360;
		return SIN_TABLE[angle < 0 ? angle + 360 : angle];
	}

	static int COS(int angle) {
		return SIN(angle % 360 + 90);
	}

	/**
	 * Direction of (x, y) in degrees: (0, 40) gives 90, (40, -30) gives 127. A y of 0 or less
	 * gives 0, 180 or a negative angle.
	 */
	static int atan(int y, int x) {
		return (int) Math.round(Math.toDegrees(Math.atan2(y, x)));
	}

	/** 0 .. n-1; 0 when n is 0 or less. */
	static int getRandomUInt(int n) {
		return n > 0 ? rnd.nextInt(n) : 0;
	}

	/** -(n-1) .. n-1; 0 when n is 1 or less. */
	static int getRandomInt(int n) {
		return n > 0 ? rnd.nextInt() % n : 0;
	}

	/** Loads from the resolution folder; null when the image cannot be loaded. */
	static Image createImage(String path) {
		String dir = Resources.graphicsDisplayDir;
		try {
			return Image.createImage((dir.equals("/") ? "" : dir) + path);
		} catch (Throwable e) {
			return null;
		}
	}

	/** The image is cut into cols x rows equal frames; null when the image is missing. */
	static Sprite createSprite(String path, int cols, int rows) {
		Image img = createImage(path);
		return img == null ? null : new Sprite(img, img.getWidth() / cols, img.getHeight() / rows);
	}

	static void garbageCollect() {
		System.gc();
	}
}
