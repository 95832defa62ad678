/*
 * Supplies the prompt texts for each fitness test by action id. Three static lookups each switch
 * over the same set of ids and return a guide announcement, a warning or method note, or an aim
 * statement. Two ids share the push-up texts. Any other id gets an empty string. All texts are
 * constant concatenations held in private static fields.
 */
package com.eldevik.process8fitnesstests.model;

public class TestContent {

    private static final String speechTextPushUp = "下一项测试为俯卧撑，" +
            "主要测试胸肌及上肢肌肉耐力，" +
            "测试时长为1分钟。" +
            "测试前请正常佩戴设备，否则可能导致计数不准。" +
            "测试中要保证动作完成质量，" +
            "不标准动作将不会计数。";

    private static final String speechTextSquat = "下一项测试为深蹲，" +
            "主要测试下肢肌肉耐力，" +
            "测试时长为1分钟。";

    private static final String speechTextBalance = "下一项测试为闭眼单腿站立，" +
            "主要测试平衡能力，" +
            "测试开始后，" +
            "请紧闭双眼，" +
            "平举双臂，" +
            "单腿站立，" +
            "直至无法坚持。";

    private static final String speechTextSupine = "下一项测试为仰卧两头起，" +
            "主要测试腹直肌耐力，" +
            "测试时长为1分钟。";

    /**
     * The push-up, squat and supine warnings are identical; only the balance one differs,
     * describing the method instead because that test has no fixed duration.
     */
    private static final String warnTextPushUp = "注意：测试时长为1分钟。" +
            "请正常佩戴设备，否则可能导致计数不准。" +
            "测试中要保证动作完成质量，" +
            "不标准动作将不会计数。";

    private static final String warnTextSquat = "注意：测试时长为1分钟。" +
            "请正常佩戴设备，否则可能导致计数不准。" +
            "测试中要保证动作完成质量，" +
            "不标准动作将不会计数。";

    private static final String warnTextBalance = "方法：" +
            "紧闭双眼，" +
            "平举双臂，" +
            "单腿站立，" +
            "直至无法坚持。";

    private static final String warnTextSupine = "注意：测试时长为1分钟。" +
            "请正常佩戴设备，否则可能导致计数不准。" +
            "测试中要保证动作完成质量，" +
            "不标准动作将不会计数。";

    private static final String aimTextPushUp = "目的：测试胸肌及上肢肌肉耐力。";
    private static final String aimTextSquat = "目的：测试下肢肌肉耐力。";
    private static final String aimTextBalance = "目的: 测试身体平衡能力，避免出现运动损伤。";
    private static final String aimTextSupine = "目的：测试腹直肌耐力。";

    // Action ids: 700 balance, 1024 supine, 1008/1023 push-up, 1011 squat
    public static String getGuideSpeechText(int actionId) {
        // Cases 1008 and 1023 fall through together, so getGuideSpeechText(1023) returns the same
        // push-up text as getGuideSpeechText(1008).
        switch (actionId) {
            case 700:
                return speechTextBalance;
            case 1024:
                return speechTextSupine;
            case 1008:
            case 1023:
                return speechTextPushUp;
            case 1011:
                return speechTextSquat;
            // Unknown ids yield an empty string rather than null, so callers can use the result
            // without a null check but must treat "" as no prompt.
            default:
                return "";
        }

    }

    /**
     * Uses the same id-to-exercise mapping as getGuideSpeechText, so supporting a new exercise
     * means adding its id to all three switches to keep them consistent.
     */
    public static String getWarnSpeechText(int actionId) {
        switch (actionId) {
            case 700:
                return warnTextBalance;
            case 1024:
                return warnTextSupine;
            case 1008:
            case 1023:
                return warnTextPushUp;
            case 1011:
                return warnTextSquat;
            default:
                return "";
        }
    }

    /**
     * Returns the short purpose line, which is shown or spoken separately from the longer guide
     * text that already states the same purpose.
     */
    public static String getAimSpeechText(int actionId) {
        switch (actionId) {
            case 700:
                return aimTextBalance;
            case 1024:
                return aimTextSupine;
            case 1008:
            case 1023:
                return aimTextPushUp;
            case 1011:
                return aimTextSquat;
            default:
                return "";
        }
    }
}
