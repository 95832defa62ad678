/*
 * Gathers app-wide constants in one class: sport-type codes, a preference key, activity request
 * codes, extra keys for passing values between activities, two web page addresses, millisecond
 * time units and names of sync timestamps. All members are public static final primitives or
 * strings, so the compiler inlines them into calling code, and changing one means rebuilding every
 * user.
 */
package com.eldevik.constants;

public class Consts {
    // 用户类型常量类
    public static final int USER_SPORT_TYPE_PLAN = 0;
    public static final int USER_SPORT_TYPE_FREE = 1;
    public static final int USER_SPORT_TYPE_PROFICIENCY = 2;

    // SharedPreferences中的常量key
    public static final String PREFERENCES_IS_MUSIC_ON_KEY = "isMusicOn";

    // 请求码常量类
    public static final int ACT_REQUEST_CODE_RECOMMEND = 9001;
    /**
     * Request codes run from 9001 to 9004 and each differs from the others, so a returned result
     * can be matched to the request that started it.
     */
    public static final int ACT_REQUEST_CODE_TRAINING = 9002;
    public static final int ACT_REQUEST_CODE_TRAINING_DETAIL = 9003;
    public static final int ACT_REQUEST_CODE_CHOSEN_ACTION = 9004;

    //activity传值用到的key的常量类
    public static final String ACT_PLAN_PACKAGE_ORDER_KEY = "plan_package_order";
    public static final String ACT_PLAN_PACKAGE_MO_KEY = "plan_package_mo";
    public static final String ACT_PLAN_DATA_MO_KEY = "plan_data_mo";
    public static final String ACT_PLAN_SPORT_ACTION_KEY = "plan_action_key";
    public static final String ACT_PLAN_SPORT_TYPE_KEY = "plan_sport_type_key";
    public static final String ACT_PLAN_ID_KEY = "plan_id";

    public static final String ACT_HISTORY_RECORD_PACKAGE_KEY = "history_record_package";
    public static final String ACT_HISTORY_RECORD_PROFICIENCY_KEY = "history_record_proficiency";

    public static final String ACT_HISTORY_IS_HISTORY_KEY = "is_history";
    public static final String ACT_HISTORY_IS_FREE_TRAINING_KEY = "is_free_training";
    public static final String ACT_HISTORY_RECORD_FILE_NAME_KEY = "history_record_file_name";

    // 用户条款及使用规则的URL
    public static final String URL_USER_PROTOCOL = "http://www.vendor.example/protocol/";

    // 帮助中心的URL
    public static final String URL_USER_HELP_CENTER = "http://www.vendor.example/help/android/";

    // 时间单位常量
    public static final int TIME_SECOND = 1000;
    /**
     * Values are in milliseconds: TIME_MINUTE is 1000 × 60 = 60000 and TIME_FIVE_MINUTE is 60000 ×
     * 5 = 300000, well inside int range.
     */
    public static final int TIME_MINUTE = 1000 * 60;
    public static final int TIME_FIVE_MINUTE = 1000 * 60 * 5;

    // 版本更新时间戳name常量
    public static final String SYN_TIME_PUBLIC_PACKAGE = "publicPackageVersion2";
    public static final String SYN_TIME_PUBLIC_PACKAGE_ID = "newPublicPackageIdList2";
    public static final String SYN_TIME_CUSTOM_GROUP = "CustomGroupSyncTime2";
    
}
