/*
 * Plays music and sound effects through static player state. The constructor picks one of two
 * effect back ends from GameConfig.useSoundPool. With the pool off, it preloads a SoundPlayer per
 * effect, gives three sounds ten players each and keeps a small dynamic pool. With the pool on, it
 * fills one pooled game.myandroid.SoundPlayer indexed by effect id. playEffect and playSound route
 * an id to whichever back end was built. playMusic replaces the single current music player only
 * when the requested track differs from the last one started.
 */
package game.code;

import game.myandroid.R;
import app.render.AppUtils;
import app.render.SoundPlayer;
import app.render.VolumeController;

public class SoundManager {
    private static String TAG = "MySound";
    /**
     * Track number of the music started last; -1 means none, and stopMusic resets it so the same
     * track can be started again.
     */
    private static int lastMusicId = -1;
    private static SoundPlayer currentMusic;
    private static int musicId = -1;

    public static byte STATE_STOP = 0;
    public static byte STATE_PLAY = 1;


    /**
     * Fifteen slots for extra players created when a preloaded effect is still playing.
     */
    private static SoundPlayer[] dynamicSounds = new SoundPlayer[15];
    /**
     * Indexed by effect id 0 to 19 and allocated only when the sound pool is off; the order must
     * match the switch in obtainSound.
     */
    private static SoundPlayer[] effectSounds;
    /**
     * Ten players each for the medal, jiangli and enemy sounds, so up to ten of one kind can
     * overlap; obtainSound hands out the first idle one.
     */
    private static SoundPlayer[] medalSounds = new SoundPlayer[10];
    private static SoundPlayer[] rewardSounds = new SoundPlayer[10];
    private static SoundPlayer[] enemySounds = new SoundPlayer[10];

    private static int maxDynamicSounds = 8;
    /**
     * Zero silences playEffect and playMusic; playSound does not check it.
     */
    public static int soundEnabled;
    private static SoundManager instance;
    public static int TYPE_SFX = 1;
    public static int TYPE_MUSIC = 2;
    public static int TYPE_VOICE = 3;
    public static int TYPE_BOSS = 4;
    public static int TYPE_LOOP = 5;

    /**
     * Replaced at each new track start; getProgress reads the volume percent from it.
     */
    private VolumeController timer;
    /**
     * Built only when GameConfig.useSoundPool is set; otherwise it stays null.
     */
    private game.myandroid.SoundPlayer soundPlayer;


    /**
     * Each construction overwrites the static instance, and with the pool off it fills the static
     * arrays again.
     */
    public SoundManager() {
        instance = this;
        // Without the sound pool each effect gets its own SoundPlayer; with it, one pooled
        // game.myandroid.SoundPlayer plays them instead.
        if (!GameConfig.useSoundPool) {

            for (int i = 0; i < 10; i++) {
                medalSounds[i] = new SoundPlayer(R.raw.medal);
            }
            for (int i = 0; i < 10; i++) {
                rewardSounds[i] = new SoundPlayer(R.raw.jiangli);
            }
            for (int i = 0; i < 10; i++) {
                enemySounds[i] = new SoundPlayer(R.raw.enemy);
            }

            effectSounds = new SoundPlayer[20];
            effectSounds[0] = new SoundPlayer(R.raw.hurt0);
            effectSounds[1] = new SoundPlayer(R.raw.hurt1);
            effectSounds[2] = new SoundPlayer(R.raw.hurt2);
            effectSounds[3] = new SoundPlayer(R.raw.hurt3);
            effectSounds[4] = new SoundPlayer(R.raw.btnmove);
            effectSounds[5] = new SoundPlayer(R.raw.btnselect);
            effectSounds[6] = new SoundPlayer(R.raw.boss);
            effectSounds[7] = new SoundPlayer(R.raw.enemy);
            effectSounds[8] = new SoundPlayer(R.raw.medal);
            effectSounds[9] = new SoundPlayer(R.raw.jump);
            effectSounds[10] = new SoundPlayer(R.raw.failed);
            effectSounds[11] = new SoundPlayer(R.raw.jiangli);
            effectSounds[12] = new SoundPlayer(R.raw.jiasu);
            effectSounds[13] = new SoundPlayer(R.raw.jifen);
            effectSounds[14] = new SoundPlayer(R.raw.jump2);
            effectSounds[15] = new SoundPlayer(R.raw.save);
            effectSounds[16] = new SoundPlayer(R.raw.myyjump);
            effectSounds[17] = new SoundPlayer(R.raw.trampoline);
            effectSounds[18] = new SoundPlayer(R.raw.yisui);
            effectSounds[19] = new SoundPlayer(R.raw.unlock);


        } else {
            loadSounds();
        }


    }

    private void loadSounds() {
        soundPlayer = new game.myandroid.SoundPlayer();
        soundPlayer.init(50, 5);

        // Loaded in the order of effect ids 0 to 19; with the sound pool those ids go straight to
        // playSound.
        soundPlayer.loadSound(R.raw.hurt0);
        soundPlayer.loadSound(R.raw.hurt1);
        soundPlayer.loadSound(R.raw.hurt2);
        soundPlayer.loadSound(R.raw.hurt3);
        soundPlayer.loadSound(R.raw.btnmove);
        soundPlayer.loadSound(R.raw.btnselect);
        soundPlayer.loadSound(R.raw.boss);
        soundPlayer.loadSound(R.raw.enemy);
        soundPlayer.loadSound(R.raw.medal);
        soundPlayer.loadSound(R.raw.jump);
        soundPlayer.loadSound(R.raw.failed);
        soundPlayer.loadSound(R.raw.jiangli);
        soundPlayer.loadSound(R.raw.jiasu);
        soundPlayer.loadSound(R.raw.jifen);
        soundPlayer.loadSound(R.raw.jump2);
        soundPlayer.loadSound(R.raw.save);
        soundPlayer.loadSound(R.raw.myyjump);
        soundPlayer.loadSound(R.raw.trampoline);
        soundPlayer.loadSound(R.raw.yisui);
        soundPlayer.loadSound(R.raw.unlock);

        // loadSounds runs only from the constructor's sound pool branch, so these extras always load.
        if (GameConfig.useSoundPool) {
            // Six extra sounds are appended after the twenty effects.
            soundPlayer.loadSound(R.raw.missioncomplete);
            soundPlayer.loadSound(R.raw.missionstart);

            soundPlayer.loadSound(R.raw.laugh0);
            soundPlayer.loadSound(R.raw.laugh1);
            soundPlayer.loadSound(R.raw.laugh2);
            soundPlayer.loadSound(R.raw.laugh3);


        }


    }

    /**
     * Maps a track number 0 to 20 to its raw resource, then builds and realizes a new current
     * player; any other number leaves id at 0, which is still passed to SoundPlayer.
     */
    private void playBgm(int num) {
        AppUtils.report(TAG, "num ====== " + num);
        int id = 0;
        switch (num) {

            case 0:
                id = R.raw.s0;
                break;
            case 1:
                id = R.raw.s1;
                break;
            case 2:
                id = R.raw.s2;
                break;
            case 3:
                id = R.raw.s3;
                break;

            case 4:
                id = R.raw.s4;
                break;
            case 5:
                id = R.raw.s5;
                break;
            case 6:
                id = R.raw.s6;
                break;

            case 7:
                id = R.raw.s7;
                break;

            case 8:
                id = R.raw.boss0;

                break;

            case 9:
                id = R.raw.boss1;

                break;
            case 10:


                id = R.raw.end;

                break;
            case 11:
                id = R.raw.missioncomplete;

                break;

            case 12:
                id = R.raw.missionstart;
                break;
            case 13:
                id = R.raw.op;
                break;
            case 14:
                id = R.raw.story;
                break;
            case 15:
                id = R.raw.g_sound;
                break;
            case 16:
                id = R.raw.laugh0;
                break;
            case 17:
                id = R.raw.laugh1;
                break;
            case 18:
                id = R.raw.laugh2;
                break;
            case 19:
                id = R.raw.laugh3;
                break;
            case 20:
                id = R.raw.light;
                break;

        }


        // The old player is not closed here; playMusic calls stopMusic first, which stops and
        // deallocates it.
        currentMusic = null;
        currentMusic = new SoundPlayer(id);

        currentMusic.realize();

        RenderUtil.collectGarbage(22);
    }

    // Returns an idle player for the effect, or a new one in the dynamic pool when the preloaded one is busy.
    private SoundPlayer obtainSound(int effectType) {
        SoundPlayer player = null;

        int num = 0;
        switch (effectType) {
            case 0:
                num = R.raw.hurt0;
                break;
            case 1:
                num = R.raw.hurt1;
                break;
            case 2:
                num = R.raw.hurt2;
                break;
            case 3:
                num = R.raw.hurt3;
                break;
            case 4:
                num = R.raw.btnmove;
                break;
            case 5:
                num = R.raw.btnselect;
                break;
            case 6:
                num = R.raw.boss;
                break;
            case 7:
                num = R.raw.enemy;
                break;
            case 8:
                num = R.raw.medal;
                break;
            case 9:
                num = R.raw.jump;
                break;
            case 10:
                num = R.raw.failed;
                break;
            case 11:
                num = R.raw.jiangli;
                break;
            case 12:
                num = R.raw.jiasu;
                break;
            case 13:
                num = R.raw.jifen;
                break;
            case 14:
                num = R.raw.jump2;
                break;
            case 15:
                num = R.raw.save;
                break;
            case 16:
                num = R.raw.myyjump;
                break;
            case 17:
                num = R.raw.trampoline;
                break;
            case 18:
                num = R.raw.yisui;
                break;
            case 19:
                num = R.raw.unlock;
                break;

        }
        // Effects 7, 8 and 11 map to the enemy, medal and jiangli resources and are served from
        // their ten-player arrays, so those three ids never reach effectSounds. If all ten are
        // busy the loop ends and null is returned, and the callers then play nothing.
        if (num == R.raw.medal) {
            for (int i = 0; i < 10; i++) {
                if (!medalSounds[i].playing) {
                    return medalSounds[i];
                }
            }
        } else if (num == R.raw.jiangli) {
            for (int i = 0; i < 10; i++) {
                if (!rewardSounds[i].playing) {
                    return rewardSounds[i];
                }
            }
        } else if (num == R.raw.enemy) {
            for (int i = 0; i < 10; i++) {
                if (!enemySounds[i].playing) {
                    return enemySounds[i];
                }
            }
        } else {
            // Any other id uses its preloaded player when idle; an id outside 0 to 19 leaves num
            // at 0, and indexing effectSounds throws, which playEffect catches and playSound does
            // not.
            if (effectSounds[effectType].playing) {

                // release finished dynamic players
                for (int c = 0; c < dynamicSounds.length; c++) {
                    if (dynamicSounds[c] != null) {
                        if (!dynamicSounds[c].playing) {
                            dynamicSounds[c].close();
                            dynamicSounds[c] = null;
                        }
                    }
                }

                // Finished players were closed just above so their slots count as empty here; a
                // new realized player takes the first empty slot, and if all fifteen still hold
                // playing sounds, null is returned.
                for (int n = 0; n < dynamicSounds.length; n++) {
                    if (dynamicSounds[n] == null) {
                        dynamicSounds[n] = new SoundPlayer(num);
                        dynamicSounds[n].realize();
                        return dynamicSounds[n];

                    }
                }
            } else {
                player = effectSounds[effectType];
            }
        }
        return player;


    }

    /**
     * Stops and deallocates the current track but keeps the reference; resetting lastMusicId lets
     * the same track number start again. Any exception is only printed.
     */
    public void stopMusic() {
        try {
            if (currentMusic != null) {
                currentMusic.stop();
                currentMusic.deallocate();
                SoundManager.lastMusicId = -1;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means no effect. With the pool, the id goes straight to the pool as its sound index, with
     * getProgress as the volume, for example 0 until playMusic has created timer.
     */
    public void playEffect(int effectId) {
        try {
            if (effectId != -1) {
                if (SoundManager.soundEnabled != 0) {
                    if (GameConfig.useSoundPool) {
                        soundPlayer.playSound(effectId, (float) getProgress());
                    } else {
                        final SoundPlayer sound = obtainSound(effectId);
                        if (sound != null) {
                            sound.start();

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a track only when it differs from the last one started: playMusic(3, n) twice keeps
     * the first playback, but after stopMusic the second call restarts it.
     */
    public void playMusic(int musicNumber, int loopCount) {
        try {
            if (musicNumber != -1) {
                if (SoundManager.soundEnabled != 0) {
                    SoundManager.musicId = musicNumber;

                    if (SoundManager.musicId != SoundManager.lastMusicId) {
                        if (currentMusic != null) {
                            stopMusic();
                        }

                        // playBgm realizes the new player, then prefetch, setLoopCount and start
                        // follow in that order; lastMusicId is updated only after start returns,
                        // so if any step throws, the next call tries again.
                        playBgm(SoundManager.musicId);

                        currentMusic.prefetch();
                        currentMusic.setLoopCount(loopCount);


                        timer = null;
                        timer = new VolumeController();
                        currentMusic.start();
                        SoundManager.lastMusicId = SoundManager.musicId;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the volume percent of the current track's controller, or 0 before any track has
     * started.
     */
    public int getProgress() {
        int percent = 0;
        if (timer != null) {


            percent = timer.getVolumePercent();


        }


        return percent;
    }

    /**
     * Same routing as playEffect but without the -1 and soundEnabled checks or the exception
     * catch, so errors from obtainSound reach the caller.
     */
    public void playSound(int num) {

        if (GameConfig.useSoundPool) {
            soundPlayer.playSound(num, (float) getProgress());
        } else {
            final SoundPlayer sound = obtainSound(num);
            if (sound != null) {
                sound.start();

            }
        }


    }


}
