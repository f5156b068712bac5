// Part of the project's small replacement of the J2ME-on-Android bridge: an image decoded from the app's
// assets into an android.graphics.Bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import inlogic.android.app.InlogicMidletActivity;
import java.io.IOException;
import java.io.InputStream;

public class Image {

	static Bitmap.Config cfgDecode = Bitmap.Config.ARGB_8888;

	final Bitmap bmp;

	Image(Bitmap bmp) {
		this.bmp = bmp;
	}

	// Applies to the images decoded after the call.
	public static void setImageConfig(Bitmap.Config cfg) {
		cfgDecode = cfg;
	}

	// "/480x800/gui/btny.png" is the asset "480x800/gui/btny.png".
	public static Image createImage(String name) throws IOException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = cfgDecode;
		try (InputStream is = InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().open(name.replaceFirst("^/+", ""))) {
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
			if (bmp == null)
				throw new IOException("cannot decode " + name);
			return new Image(bmp);
		}
	}

	public int getWidth() {
		return bmp.getWidth();
	}

	public int getHeight() {
		return bmp.getHeight();
	}

	// Packed ARGB, as MIDP.
	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h) {
		bmp.getPixels(rgb, offset, scanlength, x, y, w, h);
	}
}
