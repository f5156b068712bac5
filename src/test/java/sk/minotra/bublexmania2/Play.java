package sk.minotra.bublexmania2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: runs the launcher activity in its host and plays the steps of -Dplay.steps
 * ("wait MS; tap X Y; drag X1 Y1 X2 Y2; key NAME; shot NAME"). -Dplay.size picks the screen
 * (480x800, 240x400, 240x320); -Dplay.data names a folder that keeps the app's stored data.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		String[] size = System.getProperty("play.size", "480x800").split("x");
		RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp-mdpi");
		String data = System.getProperty("play.data", "");
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		if (!data.isEmpty())
			copy(new File(data), files);
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
		// The host's media player plays any source for a second.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		ActivityController<InlogicMidletActivity> controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		View view = controller.get().getDefaultView();
		for (String step : System.getProperty("play.steps", "wait 6000; shot menu").split(";")) {
			String[] a = step.trim().split("\\s+");
			switch (a[0]) {
			case "wait":
				GameTest.waitFor(Long.parseLong(a[1]));
				break;
			case "tap":
				touch(view, MotionEvent.ACTION_DOWN, a[1], a[2]);
				touch(view, MotionEvent.ACTION_UP, a[1], a[2]);
				break;
			case "drag":
				touch(view, MotionEvent.ACTION_DOWN, a[1], a[2]);
				for (int i = 1; i <= 8; i++) {
					touch(view, MotionEvent.ACTION_MOVE, "" + lerp(a[1], a[3], i), "" + lerp(a[2], a[4], i));
					GameTest.waitFor(30);
				}
				touch(view, MotionEvent.ACTION_UP, a[3], a[4]);
				break;
			case "key":
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + a[1]);
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				GameTest.waitFor(100); // held as a finger does, so the game's loop sees it
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "shot":
				new File("target/play").mkdirs();
				GameTest.waitFor(100);
				Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bmp));
				try (FileOutputStream out = new FileOutputStream("target/play/" + a[1] + ".png")) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				if (!step.isBlank())
					System.out.println("unknown step: " + step);
				continue;
			}
			System.out.println(step.trim() + " -> mode " + WholeGame.mode);
		}
		if (!data.isEmpty())
			copy(files, new File(data));
	}

	private static int lerp(String from, String to, int i) {
		int a = Integer.parseInt(from);
		return a + (Integer.parseInt(to) - a) * i / 8;
	}

	private static void touch(View view, int action, String x, String y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Makes the folder to hold exactly the files of from: those from lacks are deleted. */
	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		for (File f : to.listFiles())
			if (f.isFile() && !new File(from, f.getName()).isFile())
				f.delete();
		File[] list = from.listFiles();
		if (list != null)
			for (File f : list)
				if (f.isFile())
					Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
