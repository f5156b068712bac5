package sk.minotra.bublexmania2;

/**
 * The virtual canvas size. X.canvas exists before anything reads these, and GameDef copies them
 * once into _WIDTH and _HEIGHT.
 */
class Defines {
	static int WIDTH = X.canvas.getWidth();
	static int HEIGHT = X.canvas.getHeight();
}
