package sk.minotra.bublexmania2;

import android.media.MediaPlayer;

/**
 * A MediaPlayer that carries the loop flag to its prepared listener.
 */
class CMediaPlayer extends MediaPlayer {
	boolean loop;
}
