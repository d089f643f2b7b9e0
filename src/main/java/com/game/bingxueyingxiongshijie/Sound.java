/*
 * Plays background music and short sound effects for the game. startMusic pauses any current
 * track, loadMusic releases the old MediaPlayer and creates a looping one with the menu track or
 * the in-game track depending on the game state, and playMusic starts it. Effects come from a
 * SoundPool that initEffectSounds fills and that playSoundEffect uses only while soundFlag is set.
 */
package com.game.bingxueyingxiongshijie;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {
	static int vol_level = 12;
	static MediaPlayer mp;
	static AudioManager am;
	static boolean soundFlag = false,musicStartFlag = false;
	public static int volumesetting;
	private static SoundPool soundPool;  
    private static HashMap<Integer, Integer> soundPoolMap; 
	static void loadMusic(int gameState) {

		try {
			if (mp != null)
				mp.release();
			// these game states play the menu music, all others the in-game music
			switch (gameState) {
			case MyCanvas.MAINMENU:
			case MyCanvas.HELP:
			case MyCanvas.ABOUT:
			case MyCanvas.RANKING:
				   am = null;
				   mp = null;
				   System.gc();
				   am = (AudioManager)MyActivity.myActivity.getSystemService(Context.AUDIO_SERVICE);
				mp = MediaPlayer.create(MyActivity.myActivity, R.raw.menu);
				break;
			default:
				am = null;
				mp = null;
				System.gc();
				am = (AudioManager)MyActivity.myActivity.getSystemService(Context.AUDIO_SERVICE);
				mp = MediaPlayer.create(MyActivity.myActivity, R.raw.game);
				break;
			}
			MyActivity.myActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// If MediaPlayer.create fails it returns null, so this call throws, the catch prints
			// the error, and mp stays null, which playMusic and stopMusic check for.
			mp.setLooping(true);
		}catch(Exception e){
			System.out.println("load music = " + e);
		}

	}
	
	  /** 
     * 初始化音效数据 
     */ 
    static void initEffectSounds() { 
        // 第一个参数：同时播放数据流的最大个数，数据流类型，第三个参数为声音文件的品质 
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100); 
 
        soundPoolMap = new HashMap<Integer, Integer>(); 
 
        // Keys 1 to 11 map to s0 to s10, and each value is the sound ID from load that play needs.
        soundPoolMap.put(1, soundPool.load(MyActivity.myActivity, R.raw.s0, 1)); 
        soundPoolMap.put(2, soundPool.load(MyActivity.myActivity, R.raw.s1, 1)); 
        soundPoolMap.put(3, soundPool.load(MyActivity.myActivity, R.raw.s2, 1)); 
        soundPoolMap.put(4, soundPool.load(MyActivity.myActivity, R.raw.s3, 1)); 
        soundPoolMap.put(5, soundPool.load(MyActivity.myActivity, R.raw.s4, 1)); 
        soundPoolMap.put(6, soundPool.load(MyActivity.myActivity, R.raw.s5, 1)); 
        soundPoolMap.put(7, soundPool.load(MyActivity.myActivity, R.raw.s6, 1)); 
        soundPoolMap.put(8, soundPool.load(MyActivity.myActivity, R.raw.s7, 1)); 
        soundPoolMap.put(9, soundPool.load(MyActivity.myActivity, R.raw.s8, 1)); 
        soundPoolMap.put(10, soundPool.load(MyActivity.myActivity, R.raw.s9, 1)); 
        soundPoolMap.put(11, soundPool.load(MyActivity.myActivity, R.raw.s10, 1)); 
	}

	static void playMusic() {
		if (mp != null)
			mp.start();
	}

	static void stopMusic() {
		// mp is null when loading failed
		if(mp!=null&&mp.isPlaying()){
			// pause rather than stop leaves the player able to resume on a later start without
			// preparing again.
			mp.pause();
		}
	}

	public static void playSoundEffect(int index) { 
        if (Sound.soundFlag) { 
            // The map keys start at 1, so index 0 plays s0 and index 10 plays s10;
            // initEffectSounds must have run first.
            soundPool.play(soundPoolMap.get(index + 1), 1, 1, 1, 0, 1); 
        } 
    } 
	
	public static void startMusic(byte gameState){
		// The old track is paused before loadMusic releases it, and playing comes after loading so
		// the new player exists.
		stopMusic();
		loadMusic(gameState);
		playMusic();
	}
}
