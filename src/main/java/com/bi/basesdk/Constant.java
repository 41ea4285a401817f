package com.bi.basesdk;

public class Constant {

    /** The tag that the record screen's campaign (guide) events are reported under. */
    public static final String CAMPAIGN_TAG = "campaign";

    /** Where the effect being used was chosen ("2": the game list), for the record statistics. */
    public static String expressionSource = "";

    public interface Key {
    }

    public interface Launch {
    }

    public interface AbTest {
    }

    public interface HomeAbTest {

    }

    public interface Tab {
    }

    public interface SourceFromPush {
    }

    public interface TopicFrom {
    }

    public interface VideoSourceFrom {

    }

    public interface RecordClickModel {
    }

    public interface CommentFrom {
    }

    /**
     * These fields are not final, so any code can reassign them and every reader sees the change.
     */
    public static String zeroValue = "0";
    public static int defaultVersion = 1;
    public static String pendingValue = "";
    public static String templateExportFailKey = "SW_TEMPLATE_EXPORT_FAIL_ONCE";
    public static String recordExportFailKey = "SW_RECORD_EXPORT_FAIL_ONCE";
    public static String recordEffectKey = "SW_RECORD_EFFECT";
    public static String templateDebugViewKey = "sw_tamplate_debug_view";

    //APP 退出中对话框是否显示过
    public static String appFinishDialogShownKey = "APP_FINISH_DIALOG_HAS_SHOW";

    public static String userRetainTimeReportedKey = "USER_RETAIN_TIME_HAS_REPORT";
    //firebase主题订阅测试
    public static String firebaseTestTopicKey = "firebase_test_topic";

    // invalid id
    public static int invalidId = -1;
}
