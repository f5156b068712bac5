/*
 * Plays game audio along three paths. Music tracks are chosen by index from a play list set with
 * LoadPlayList and played by one static CMediaPlayer that is prepared asynchronously. Effects are
 * named files played through a shared SoundPool, which loads each asset from "sfx/" on first use
 * and caches its id. Queued names in vecSfx are played one at a time on a second static
 * MediaPlayer by playSounds. The static musicOn flag gates every path, and switching it off
 * through SetSoundOn releases the music player.
 */
package sk.minotra.bublexmania2;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import inlogic.android.app.InlogicMidletActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class Sounds {
	/**
	 * Read by each play path before any audio starts; State loads and saves it with musicVol.
	 */
	public static boolean musicOn=false;

	/**
	 * Drained from the front by playSounds; each entry's toString() is used as the asset name, and
	 * the constructor replaces the queue with an empty one.
	 */
	private static Vector vecSfx;
	public int musicVol=0;
	/**
	 * Indexed by Play's iSoundID, so LoadPlayList has to run before any track can play.
	 */
	private String [] soundFiles=null;
	
	public Sounds() {
		// mp is static, so only the first instance creates it and later instances share it;
		// playZvuk needs one Sounds to have been built.
		if (mp  == null) { mp = new MediaPlayer(); }
		vecSfx = new Vector();
	}
	
	public void setMusicVol(int vol){
	}
	public void LoadPlayList(String []asSoundFiles){		
		// The array itself is copied, so later writes into the caller's array do not change the
		// play list.
		soundFiles=asSoundFiles.clone();		
	}
	public void Stop(){
		pauseAll();
		
	}
	public void pauseAll(){
		// A player that is still preparing is neither playing nor looping; it is released too, so
		// its prepared listener cannot start it.
		if(apPlayer!=null){
			if(apPlayer.isLooping() || apPlayer.isPlaying())
				try { apPlayer.stop(); } catch (IllegalStateException e) { e.printStackTrace(); }
			apPlayer.release();
			apPlayer = null;
		}
		
	}
	
	public void stopMusic() {
		Stop();
	}
	
	void playSound_Pop() {
		playSound(0, GameDef.SND_POP1, 10);
	}

	void playSound_destroy(int type) {
		if (type == 0) playSound(0, GameDef.SND_ROCK, 0);
		if (type == 1) playSound(0, GameDef.SND_SHELL, 0);
	}
	
	void playSound_Bounce() {
		playSound(1, GameDef.SND_BOUNCE, 0);
	}
	
	public void playSong(String s, int loop)    {
		 
		// Music starts only while the canvas is not interrupted, the screen is not locked and
		// sound is on; getMusicID turns the name into a play list index, with -1 meaning not
		// found.
		if (!X.canvas.isInterrupted() && (!InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked) && musicOn){
			int id=WholeGame.getMusicID(s);
			if(id!=-1) Play(id, loop);
			else System.out.println("CHYBA!!! playSong(String s, int loop) s="+s+", loop="+loop);
		}
	}
	
	void playMusic_MainMenu() {
		playSong("menu.mp3", -1);
	}
	
	void playMusic_LevelSelection() {
		playSong("levelSelection.mp3", -1);
	}
	
	void playMusic_LevelWon() {
		playSong("mlw.mid", 1);
	}
	
	void playMusic_LevelLost() {
		playSong("mll.mid", 1);
	}
	
	void playMusic_Story() {
		playSong("story1.mp3", -1);
	}
	
	void playMusic_Story2() {
		playSong("story2.mp3", -1);
	}
	
	void playMusic_LevelStart() {
		
	}
	
	void playMusic_Achievement() {
		
	}
	
	/**
	 * All four pop ids map to the same file; an id outside the listed cases leaves s at its
	 * initial value.
	 */
	static String getSoundFile(int sndID) {
	    String s="";
	    switch (sndID) {
		case GameDef.SND_POP1:
		    s = "p1.wav";
		    break;
		case GameDef.SND_POP2:
		    s = "p1.wav";
		    break;
		case GameDef.SND_POP3:
		    s = "p1.wav";
		    break;
		case GameDef.SND_POP4:
		    s = "p1.wav";
		    break;
		case GameDef.SND_HAPPY1:
		    s = "h1.wav";
		    break;
		case GameDef.SND_HAPPY2:
		    s = "h2.wav";
		    break;
		case GameDef.SND_HAPPY3:
		    s = "h3.wav";
		    break;
		case GameDef.SND_SAD1:
		    s = "n1.wav";
		    break;
		case GameDef.SND_SAD2:
		    s = "n2.wav";
		    break;
		case GameDef.SND_SAD3:
		    s = "n3.wav";
		    break;
		case GameDef.SND_BOUNCE:
		    s = "b1.wav";
		    break;
		case GameDef.SND_ROCK:
		    s = "kamen.wav";
		    break;
		case GameDef.SND_SHELL:
		    s = "ulita.wav";
		    break;
	    }
	    return s;
	}
	
	/**
	 * Only sndID affects the result; playerSlot and priority are ignored, and the effect goes
	 * through the SoundPool.
	 */
	public void playSound(int playerSlot, int sndID, int priority) {
		playSfx(getSoundFile(sndID));
	}
	
	public boolean IsSoundOn(){
		return musicOn;
	}
	public void SetSoundOn(boolean val){
		musicOn=val;
		if(!val) Stop();
	}
	
	
	
	static private CMediaPlayer apPlayer=null;

	public void Play(int iSoundID, int iLoops)
	{
		if(musicOn)
		{
			try{				
				// Stop releases any current player first, so at most one track plays and the next
				// line builds a fresh player.
				Stop();
				String sAudioFile=soundFiles[iSoundID];
				if(apPlayer==null){ apPlayer=new CMediaPlayer(); }
				// Any negative count loops forever, as the menu tracks do with -1; every other
				// count, such as 1 for level won, plays once.
				apPlayer.loop=(iLoops<0);
				// Assets are opened relative to "sfx/", so "/menu.mp3" becomes "sfx/menu.mp3".
				if(sAudioFile.startsWith("/")) {sAudioFile=sAudioFile.substring(1);}
				AssetFileDescriptor afd=MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd("sfx/" + sAudioFile);
				// reset returns the player to the idle state that setDataSource requires.
				apPlayer.reset();
				apPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				
				apPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp){
						mp.setLooping(((CMediaPlayer)mp).loop);
						mp.start(); 
						mp.seekTo(0);
					}
				});
				
				apPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						System.out.println("chyba: "+what);
						System.out.println("chyba: "+extra);
						return false;
					}
				});
				
				// Returns at once; playback begins in onPrepared, so Play finishes before any
				// sound is heard.
				apPlayer.prepareAsync();
			}
			catch(Exception e){
				// The player is released and dropped, so the next Play builds a new one.
				if(apPlayer!=null) apPlayer.release();
				apPlayer=null;
				e.printStackTrace();
			}
		}
	}
	
	
	static public void playSfx(String strFileName)
	{
		playSfx(strFileName, 1.0f);
	}
	
	/**
	 * File name to SoundPool sample id, filled by loadSfx so each file is loaded at most once.
	 */
	static HashMap<String, Integer> mapSfxPlayers = new HashMap<String, Integer>();
	/**
	 * Up to 10 effects can sound at the same time, all on the music stream.
	 */
	static SoundPool pSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	
	/** Loads one sample into the pool and keeps its id under the file name. */
	static Integer loadSfx(String strFileName) throws IOException
	{
		AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd("sfx/" + strFileName);
		// The load is asynchronous, so play returns 0 until the sample is decoded; this is why
		// playSfx retries.
		Integer pID = pSoundPool.load(pAFD, 1);
		pAFD.close();
		mapSfxPlayers.put(strFileName, pID);
		return pID;
	}

	static public void playSfx(String strFileName, float fRate)
	{
		if(musicOn)
		{
				Integer pID = null;
				
				if(mapSfxPlayers.containsKey(strFileName))
				{
					pID = mapSfxPlayers.get(strFileName);
				}
				else
				{				
					// If loading fails, pID stays null and nothing plays; the name is not cached,
					// so the next call tries the load again.
					try {
						pID = loadSfx(strFileName);
					} catch (Exception ioe) {
						ioe.printStackTrace();
					}
				}
				
				int iWait = 0;
				int iWaitLimit = 15;
				
				// retry while the sample is not yet ready to play
				if(pSoundPool != null && pID != null)
				{
					// Plays at full left and right volume, priority 1, no repeat, at fRate; a 0
					// stream id means failure. The iWait check breaks out after the 16th failed
					// call in a row.
					while( pSoundPool.play(pID, 1f, 1f, 1, 0, fRate) == 0)
					{
						iWait++;
						if(iWait > iWaitLimit)
						{
							break;
						}
					}
				}
		}
	}

	static private MediaPlayer mp=null;
	/**
	 * Returns true when sound is off or the file started, and false while mp is busy or the load
	 * failed, which keeps the queued entry.
	 */
	static public boolean playZvuk(String strFileName)
	{
		boolean b=false;	
		if(!musicOn) { b= true;}
		else{
			if(!mp.isPlaying()){
			mp.reset();			
			try {
			   AssetFileDescriptor afd = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd("sfx/" +strFileName); 
			   mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			   // prepare is synchronous, so this call blocks until the file is ready.
			   mp.prepare();
			   mp.start();
			   afd.close();
		       b=true;       		   
			}
			catch(Exception ex){System.out.println(ex.toString());}
			
		}// if mp
		}//else
		return b;
	}
	static public void playSounds(){
		if(vecSfx!=null){
			if(vecSfx.size()!=0){			
				// The head entry is removed only when playZvuk reports success, so a busy player
				// leaves it for the next call.
				if(playZvuk(vecSfx.elementAt(0).toString())) vecSfx.removeElementAt(0);
			}
		}
	}
	
	public void loadSounds(String[] strFileNames) {
		try
		{
			// The try wraps the whole loop, so the first failing name stops it; names after it
			// load on first play instead.
			for(String name: strFileNames)
			{
				loadSfx(name);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
