/*
 * Plays raw audio resources through one MediaPlayer held by a lazily created singleton, and sets
 * an audio file as the default ringtone once write permissions are held. Each paly releases the
 * player it already holds before creating the next, so at most one sound from this class plays at
 * a time; stop releases it and clears the field. Setting a ringtone first asks XXPermissions for
 * storage and settings write access and applies only when both are granted.
 */
package com.dravovo.mdroid.tools;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.List;

/**
 * 音频播放工具类
 */
public class AudioPlayUtils {
    private static AudioPlayUtils mAudioPlayUtils;
    private MediaPlayer mMediaPlayer;

    public static AudioPlayUtils getInstance() {
        if (mAudioPlayUtils == null) {
            mAudioPlayUtils = new AudioPlayUtils();
        }
        return mAudioPlayUtils;
    }

    public void paly(Context mContext, int id) {
        paly(mContext, id, false);
    }

    /**
     * id is a raw resource id; MediaPlayer.create also prepares the player, so start can follow
     * directly.
     */
    public void paly(Context mContext, int id, boolean loop) {
        if (mMediaPlayer != null) {
            //如果已经初始化过了，先停止
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(mContext, id);
        mMediaPlayer.start();
        mMediaPlayer.setLooping(loop);

    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Cleared so a later paly does not stop or release a player that is already released.
            mMediaPlayer = null;
        }
    }

    /**
     * 设置来电铃声
     *
     * @param mContext
     */
    public static void setMyRingtone(final Context mContext, File file) {
        if (!XXPermissions.isGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS")) {
            XXPermissions.with(mContext)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            // Applies only when every requested permission was granted; a partial
                            // grant or a denial sets nothing and reports nothing to the caller.
                            if (all) {
                                applyRingtone(mContext, file);

                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                        }
                    });
        } else {
            applyRingtone(mContext, file);
        }
    }

    private static void applyRingtone(Context mContext, File file) {
        // Inserts a MediaStore row flagged as ringtone, notification and alarm but not music, then
        // makes the inserted row's URI the default ringtone.
        ContentValues values = new ContentValues();
        // 设置音乐数据
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE,
                mContext.getContentResolver().insert(uri, values));

    }
}
