// Part of the project's small replacement of the J2ME-on-Android bridge: the launcher activity. It creates
// the MIDlet named by the manifest's "MIDlet-Class" meta-data, picks the virtual screen size, shows the
// canvas through its view and drives the MIDlet's life cycle.
package inlogic.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import java.util.ArrayList;
import javax.microedition.lcdui.CanvasView;
import javax.microedition.midlet.MIDlet;

public class InlogicMidletActivity extends Activity {

	public static InlogicMidletActivity DEFAULT_ACTIVITY;
	public static boolean bDisableWakeLock;
	static final ArrayList<int[]> alResolutions = new ArrayList<>();

	// True while paused (screen off or locked, or another activity in front).
	public boolean bScreenLocked;

	CanvasView view;
	Bundle bndMeta;
	MIDlet midlet;
	boolean bPaused;

	public static void addSupportedResolution(int w, int h) {
		alResolutions.add(new int[] { w, h });
	}

	public View getDefaultView() {
		return view;
	}

	// The application meta-data of the manifest.
	public String getAppProperty(String key) {
		return bndMeta.getString(key);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		bDisableWakeLock = false;
		alResolutions.clear();
		view = new CanvasView(this);
		setContentView(view);
		try {
			bndMeta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			midlet = (MIDlet) Class.forName(getAppProperty("MIDlet-Class")).getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		if (!bDisableWakeLock)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The largest registered size that fits the screen, else the smallest.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		alResolutions.sort((a, b) -> a[0] * a[1] - b[0] * b[1]);
		int[] iaRes = alResolutions.get(0);
		for (int[] ia : alResolutions)
			if (ia[0] <= dm.widthPixels && ia[1] <= dm.heightPixels)
				iaRes = ia;
		CanvasView.iVirtW = iaRes[0];
		CanvasView.iVirtH = iaRes[1];
		midlet.startApp();
	}

	protected void onPause() {
		super.onPause();
		bScreenLocked = true;
		bPaused = true;
		midlet.pauseApp();
	}

	// The first resume follows onCreate's startApp; only later ones restart the MIDlet.
	protected void onResume() {
		super.onResume();
		bScreenLocked = false;
		if (bPaused) {
			bPaused = false;
			midlet.startApp();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		midlet.destroyApp(true);
	}

	// Auto-repeats are dropped: MIDP reports them as keyRepeated, which the game does not use.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getRepeatCount() == 0)
			view.keyEvent(keyCode, true);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		view.keyEvent(keyCode, false);
		return true;
	}
}
