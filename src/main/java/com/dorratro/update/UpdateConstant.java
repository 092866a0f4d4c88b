/*
 * String constants for update action names, a service state key, a progress key and intent extra
 * keys. Fields of the nested interface are implicitly static final, so it only groups those keys.
 */
package com.dorratro.update;

public class UpdateConstant {
    public static final String ACTION_UPDATE_START = "action_update_start";
    public static final String ACTION_UPDATE_CANCEL = "action_update_cancel";

    public static final String ACTION_SILENCE_UPDATE_SERVICE_STATE = "action_silence_update_service_state";
    public static final String ACTION_SILENCE_UPDATE_DOWN_PROGRESS = "action_silence_update_down_progress";

    public static final String SERVICE_STATE = "service_state";

    public static final String UPDATE_PROGRESS = "update_progress";

    public interface intentKey {
        String CAN_DELAY = "can_delay";
        String APK_MD5 = "apk_md5";
        String DOWNLOAD_FIRST = "download_first";
        String APK_URL = "apk_url";
    }

}
