// Stand-in for Huawei Scan Kit (com.huawei.hms.ml.scan): a decoded code. Built here from the
// decoded text, which is read as a Wi-Fi code (WIFI:S:..;T:..;P:..;;), an SMS code (SMSTO:number:
// message) or plain text.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A decoded code: its text and what kind of content the text holds.
 */
public class HmsScan implements Parcelable {
    /** Code types a scan can decode (HmsScanAnalyzerOptions). */
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 1;

    /** Kinds of content (getScanTypeForm). */
    public static final int PURE_TEXT_FORM = 0;
    public static final int SMS_FORM = 1;
    public static final int WIFI_CONNECT_INFO_FORM = 2;

    /** The decoded text. */
    public final String originalValue;

    public HmsScan(String text) {
        originalValue = text;
    }

    public int getScanTypeForm() {
        if (originalValue.startsWith("WIFI:")) {
            return WIFI_CONNECT_INFO_FORM;
        }
        if (originalValue.regionMatches(true, 0, "SMSTO:", 0, 6)) {
            return SMS_FORM;
        }
        return PURE_TEXT_FORM;
    }

    /**
     * The number and message of an SMS code, or null for another form.
     */
    public SmsContent getSmsContent() {
        if (getScanTypeForm() != SMS_FORM) {
            return null;
        }
        String rest = originalValue.substring(6);
        int colon = rest.indexOf(':');
        return colon < 0 ? new SmsContent(rest, "")
                : new SmsContent(rest.substring(0, colon), rest.substring(colon + 1));
    }

    /**
     * The network of a Wi-Fi code, or null for another form.
     */
    public WiFiConnectionInfo getWiFiConnectionInfo() {
        if (getScanTypeForm() != WIFI_CONNECT_INFO_FORM) {
            return null;
        }
        // Fields are KEY:value; pairs ending in ';'. A backslash escapes the next character.
        Map<String, String> fields = new HashMap<>();
        String body = originalValue.substring(5);
        StringBuilder part = new StringBuilder();
        for (int i = 0; i <= body.length(); i++) {
            // The end of the text closes the last pair too.
            char c = i < body.length() ? body.charAt(i) : ';';
            if (c == '\\' && i + 1 < body.length()) {
                part.append(body.charAt(++i));
            } else if (c == ';') {
                int colon = part.indexOf(":");
                if (colon > 0) {
                    fields.put(part.substring(0, colon), part.substring(colon + 1));
                }
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        String type = fields.containsKey("T") ? fields.get("T") : "";
        int cipherMode;
        if (type.equalsIgnoreCase("WEP")) {
            cipherMode = WiFiConnectionInfo.WEP_MODE_TYPE;
        } else if (type.toUpperCase().startsWith("WPA")) {
            cipherMode = WiFiConnectionInfo.WPA_MODE_TYPE;
        } else {
            cipherMode = WiFiConnectionInfo.NO_PASSWORD_MODE_TYPE;
        }
        String password = fields.containsKey("P") ? fields.get("P") : "";
        return new WiFiConnectionInfo(fields.get("S"), password, cipherMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };

    /**
     * Number and message of an SMS code.
     */
    public static class SmsContent {
        private final String mDestPhoneNumber;
        private final String mMsgContent;

        SmsContent(String destPhoneNumber, String msgContent) {
            mDestPhoneNumber = destPhoneNumber;
            mMsgContent = msgContent;
        }

        public String getDestPhoneNumber() {
            return mDestPhoneNumber;
        }

        public String getMsgContent() {
            return mMsgContent;
        }
    }

    /**
     * Network name, password and security of a Wi-Fi code.
     */
    public static class WiFiConnectionInfo {
        public static final int NO_PASSWORD_MODE_TYPE = 0;
        public static final int WEP_MODE_TYPE = 1;
        public static final int WPA_MODE_TYPE = 2;

        private final String mSsidNumber;
        private final String mPassword;
        private final int mCipherMode;

        WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            mSsidNumber = ssidNumber;
            mPassword = password;
            mCipherMode = cipherMode;
        }

        public String getSsidNumber() {
            return mSsidNumber;
        }

        public String getPassword() {
            return mPassword;
        }

        public int getCipherMode() {
            return mCipherMode;
        }
    }
}
