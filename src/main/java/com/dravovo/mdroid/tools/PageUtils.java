/*
 * Builds the first-run consent dialog and the dialog that shows the full agreement or privacy
 * text. Each document's link in the consent dialog opens the document dialog on top. The consent
 * answer leaves only as an AgreementEvent on EventBus, so a caller must be subscribed before
 * showing the dialog.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户协议和隐私政策页面。两份文档随应用放在assets中
 */
public class PageUtils {

    /** assets中的用户协议 */
    public static final String ASSET_AGREEMENT = "mdroid_agreement.txt";
    /** assets中的隐私政策 */
    public static final String ASSET_PRIVACY = "mdroid_privacy.txt";

    /**
     * 首次启动的同意对话框。不能取消，"同意"/"不同意"都关闭对话框并在EventBus上发送
     * MDroidEvent.AgreementEvent(true/false)
     *
     * @param showAgreement 是否显示《用户协议》的链接
     * @param showPrivacy   是否显示《隐私政策》的链接
     */
    public static void showAgreementDialog(Context context, boolean showAgreement, boolean showPrivacy) {
        // The layout is inflated with no parent because the AlertDialog supplies the container
        // through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.mdroid_tools_dialog_agreement, null);
        TextView tvAgreement = view.findViewById(R.id.mdroid_tv_agreement);
        TextView tvPrivacy = view.findViewById(R.id.mdroid_tv_privacy);
        // A hidden link is GONE, so it takes no space in the layout.
        tvAgreement.setVisibility(showAgreement ? View.VISIBLE : View.GONE);
        tvPrivacy.setVisibility(showPrivacy ? View.VISIBLE : View.GONE);
        // The document dialog opens over the consent dialog, which stays showing and unanswered
        // underneath.
        tvAgreement.setOnClickListener(v -> openAgreement(context, 1));
        tvPrivacy.setOnClickListener(v -> openAgreement(context, 2));

        new AlertDialog.Builder(context)
                .setTitle(R.string.mdroid_tools_agreement_dialog_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.mdroid_tools_agree, (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is dismissed before the event is posted, so a subscriber that
                    // moves to another screen does not leave the dialog attached to it.
                    EventBus.getDefault().post(new MDroidEvent.AgreementEvent(true));
                })
                .setNegativeButton(R.string.mdroid_tools_disagree, (dialog, which) -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new MDroidEvent.AgreementEvent(false));
                })
                .show();
    }

    /**
     * 在对话框中显示文档全文
     *
     * @param type 1用户协议，2隐私政策
     */
    public static void openAgreement(Context context, int type) {
        // Any type other than 1 shows the privacy policy.
        boolean isAgreement = type == 1;
        // If the asset cannot be read, the text is null, and setText(null) shows an empty dialog
        // instead of failing.
        String text = FileUtil.getFileStringFromAssets(context, isAgreement ? ASSET_AGREEMENT : ASSET_PRIVACY);
        View view = LayoutInflater.from(context).inflate(R.layout.mdroid_tools_dialog_document, null);
        TextView tvContent = view.findViewById(R.id.mdroid_tv_content);
        tvContent.setText(text);
        new AlertDialog.Builder(context)
                .setTitle(isAgreement ? R.string.mdroid_tools_agreement : R.string.mdroid_tools_privacy)
                .setView(view)
                .setPositiveButton(R.string.mdroid_tools_close, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
