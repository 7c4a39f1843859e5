/*
 * Handles the confirm button of the contact dialog. It writes diagnostic info from AccountManager
 * to a cache file and opens a mail client with an intent built by LawDataStore. If the file cannot
 * be written, the mail goes without an attachment. A SecurityException on launch is retried once
 * without the attachment, and the other launch failures end in an alert on MainActivity.
 */
package com.nornevia.readlaw.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.kfa.realaw.R;

class ContactConfirmListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    ContactConfirmListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
    	String email = fragment.getString(R.string.readlaw_service_email);
        String subject = fragment.getString(R.string.contactus_email_title);
        
        String fileName = fragment.getString(R.string.contactus_email_attachment_name);
        String attachmentName = null;

        // attachmentName is set only after the write succeeds, so any failed write leaves it null
        // and the intent is built without a file.
        try {
        	LawDataStore.writeCacheFile(fragment.getActivity(), fileName, AccountManager.getDiagnosticInfo());
        	attachmentName = fileName;
        } catch (Exception e) {
        	// send the mail without an attachment
        }
        
        Intent intent = LawDataStore.buildShareIntent(fragment.getActivity(), email,
    			subject, "", attachmentName);
        
        // The event is logged before the launch, so it is counted even when no mail client opens.
        EventLogger.logEvent(UserAction.ContactUs, null);
        try {
        	fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	((MainActivity)fragment.getActivity()).showAlert("无法发送邮件", "您未安装邮件发送客户端，请安装后重试", "好的");
        } catch (SecurityException e) {
            // A launch that threw SecurityException is rebuilt with a null attachment and tried
            // once more; if that also fails, the mail-configuration alert is shown.
            try {
                intent = LawDataStore.buildShareIntent(fragment.getActivity(), email,
                        subject, "", null);
                fragment.startActivity(intent);
            } catch (Exception exception) {
                ((MainActivity)fragment.getActivity()).showAlert("无法发送邮件", "请检测您的邮件发送配置", "好的");
            }
        } catch (Exception e) {
        	((MainActivity)fragment.getActivity()).showAlert("无法发送邮件", "请检测您的邮件发送配置", "好的");
        }
	}
}
