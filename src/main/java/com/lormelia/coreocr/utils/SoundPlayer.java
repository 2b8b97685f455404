package com.lormelia.coreocr.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.HashSet;
import java.util.Set;

/**
 * 短音效播放 (shutter sound and the like) over one SoundPool. A sound is loaded on its first
 * play; when it is not ready yet it plays as soon as loading completes.
 */
public class SoundPlayer {
    private static SoundPool mSoundPool;
    private static Context mContext;
    /** raw resource id -> SoundPool sound id */
    private static final SparseIntArray mSounds = new SparseIntArray();
    /** sound ids waiting for their load to complete */
    private static final Set<Integer> mPending = new HashSet<>();

    public static void init(Context context) {
        if (mSoundPool != null) {
            return;
        }
        mContext = context.getApplicationContext();
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        mSoundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
        mSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0 && mPending.remove(sampleId)) {
                play(sampleId);
            }
        });
    }

    public static void playSound(int rawId) {
        int soundId = mSounds.get(rawId);
        if (soundId == 0) {
            soundId = mSoundPool.load(mContext, rawId, 1);
            mSounds.put(rawId, soundId);
        }
        // play answers 0 while the sound is still loading; it is then played on load complete.
        if (!mPending.contains(soundId) && play(soundId) == 0) {
            mPending.add(soundId);
        }
    }

    private static int play(int soundId) {
        return mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
