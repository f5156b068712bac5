package sk.minotra.bublexmania2;

import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** J22 going to the background and back, J23 music and sound effects. */
public class SoundTest extends GameTest {

	/** Assets sit uncompressed in one package file, so a data source is known by its offset. */
	@Before
	@Override
	public void startGame() throws Exception {
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		super.startGame();
	}

	private static MediaPlayer music() {
		return ReflectionHelpers.getStaticField(Sounds.class, "apPlayer");
	}

	private void assertPlaying(String file) throws Exception {
		waitFor(200);
		AssetFileDescriptor afd = app.get().getAssets().openFd("sfx/" + file);
		ShadowMediaPlayer mp = shadowOf(music());
		assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), mp.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
	}

	@Test
	public void backgroundPausesPlayAndResumeRestartsMenuMusic() throws Exception {
		WholeGame.sounds.playMusic_MainMenu();
		MediaPlayer preparing = music();
		WholeGame.sounds.SetSoundOn(false); // before the track is prepared
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preparing).getState());
		WholeGame.sounds.SetSoundOn(true);
		app.pause();
		assertNull(music());
		app.resume();
		assertPlaying("menu.mp3");
		toArcade(1);
		app.pause();
		assertEquals(9, WholeGame.mode);
	}

	@Test
	public void menuMusicPlaysAndPoppingBubblesSound() throws Exception {
		assertPlaying("menu.mp3");
		toArcade(0);
		Level lv = WholeGame.level;
		waitUntil(10000, () -> lv.player.perlType != -1979);
		// The whole board in the colour of the loaded bubble: a straight shot pops them all.
		int c = lv.perls.getPerlVal(lv.player.perlType), n = 1;
		for (int[] row : lv.perls.iaPerls)
			for (int i = 0; i < row.length; i++)
				if (row[i] != -1979) {
					row[i] = c;
					n++;
				}
		// The host gives every sample loaded from a file descriptor id 0: the pop's gets its own.
		Sounds.mapSfxPlayers.put("p1.wav", 77);
		List<ShadowSoundPool.Playback> plays = ReflectionHelpers.getField(shadowOf(Sounds.pSoundPool), "playedSounds");
		tap(240, 300);
		long pops = n;
		waitUntil(10000, () -> plays.stream().filter(p -> p.soundId == 77).count() >= pops);
		assertEquals(n, plays.stream().filter(p -> p.soundId == 77).count());
		lv.player.iScore = 0;
		lv.perls.bFailed = true;
		waitReady(19);
		keyReady(KEYCODE_BACK, 3); // no table score: straight back to the menu, with its music
		assertPlaying("menu.mp3");
	}
}
