// Part of the project's small replacement of the J2ME-on-Android bridge: the MIDlet base; the launcher
// activity creates it and drives its life cycle.
package javax.microedition.midlet;

import android.content.Intent;
import android.net.Uri;
import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {

	public static MIDlet DEFAULT_MIDLET;

	protected MIDlet() {
		DEFAULT_MIDLET = this;
	}

	// Public (MIDP: protected) so that the launcher in another package can call them.
	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	public InlogicMidletActivity getActivity() {
		return InlogicMidletActivity.DEFAULT_ACTIVITY;
	}

	// The application meta-data of the manifest.
	public String getAppProperty(String key) {
		return getActivity().getAppProperty(key);
	}

	public boolean platformRequest(String url) {
		getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	// May be called from any thread. As in MIDP, the MIDlet ends: the activity finishes and the
	// app's process ends.
	public void notifyDestroyed() {
		InlogicMidletActivity act = getActivity();
		act.runOnUiThread(() -> {
			act.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		});
	}
}
