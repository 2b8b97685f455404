package com.dravovo.mdroid.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A dialog-like screen asking whether to watch a video ad to unlock saving. 同意 and 取消 post
 * MDroidEvent.AdVideoEvent(true / false) on EventBus and close it; the screen that opened it
 * (PhotoCompleteActivity) loads the reward ad on agreement. Back closes it without an answer.
 */
public class AdVideoDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A floating window whatever theme the manifest gives.
        setTheme(R.style.mdroid_dialog);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_activity_ad_video);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_agree).setOnClickListener(v -> answer(true));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean agree) {
        EventBus.getDefault().post(new MDroidEvent.AdVideoEvent(agree));
        finish();
    }
}
