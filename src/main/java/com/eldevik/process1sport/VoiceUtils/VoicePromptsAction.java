/*
 * Maps a numeric exercise action ID to a fixed Chinese-language instruction describing how to
 * perform that movement. One static lookup method compares the ID against the range 1001 to 1024
 * and returns the matching private string constant. No state changes after class loading, so calls
 * can happen in any order and from any thread.
 */
package com.eldevik.process1sport.VoiceUtils;

/**
 * Holds only static members, and all prompt text lives in the constants at the bottom of the
 * class.
 */
public class VoicePromptsAction {

    /**
     * The if-else chain is linear, so the number of checks grows with the ID: 1001 matches on the
     * first comparison and 1024 on the twenty-fourth. Any ID outside 1001 to 1024, including zero
     * or negative values, falls through every branch.
     */
    public static String judgeActionId(int actionId) {
        // This starting value is returned unchanged when no branch matches, so the method never
        // returns null.
        String voicePromptsAction = "";
        if (actionId == 1001) {
            voicePromptsAction = actionId1001;
        }else if (actionId == 1002) {
            voicePromptsAction = actionId1002;
        }else if (actionId == 1003) {
            voicePromptsAction = actionId1003;
        }else if (actionId == 1004) {
            voicePromptsAction = actionId1004;
        }else if (actionId == 1005) {
            voicePromptsAction = actionId1005;
        }else if (actionId == 1006) {
            voicePromptsAction = actionId1006;
        }else if (actionId == 1007) {
            voicePromptsAction = actionId1007;
        }else if (actionId == 1008) {
            voicePromptsAction = actionId1008;
        }else if (actionId == 1009) {
            voicePromptsAction = actionId1009;
        }else if (actionId == 1010) {
            voicePromptsAction = actionId1010;
        }else if (actionId == 1011) {
            voicePromptsAction = actionId1011;
        }else if (actionId == 1012) {
            voicePromptsAction = actionId1012;
        }else if (actionId == 1013) {
            voicePromptsAction = actionId1013;
        }else if (actionId == 1014) {
            voicePromptsAction = actionId1014;
        }else if (actionId == 1015) {
            voicePromptsAction = actionId1015;
        }else if (actionId == 1016) {
            voicePromptsAction = actionId1016;
        }else if (actionId == 1017) {
            voicePromptsAction = actionId1017;
        }else if (actionId == 1018) {
            voicePromptsAction = actionId1018;
        }else if (actionId == 1019) {
            voicePromptsAction = actionId1019;
        }else if (actionId == 1020) {
            voicePromptsAction = actionId1020;
        }else if (actionId == 1021) {
            voicePromptsAction = actionId1021;
        }else if (actionId == 1022) {
            voicePromptsAction = actionId1022;
        }else if (actionId == 1023) {
            voicePromptsAction = actionId1023;
        }else if (actionId == 1024) {
            voicePromptsAction = actionId1024;
        }
        // This is the single exit point, and at most one assignment has run because the compared
        // IDs are distinct.
        return voicePromptsAction;
    }

    /**
     * These constants are declared after the method but are usable there because they are
     * compile-time constant strings. Each name's numeric suffix is the ID that selects it, so
     * adding a prompt needs both a new constant and a new branch in the chain.
     */
    private static final String actionId1001 = "举至最高点时，收紧肱二头肌，保持1到2秒，然后缓慢还原。";
    private static final String actionId1002 = "双脚与肩同宽，抬头挺胸，平举哑铃至双肩水平，肘部微屈，停留3到6秒后还原";
    private static final String actionId1003 = "向上推举哑铃直到两臂伸直，保持1到2秒，然后缓慢把哑铃放下来";
    private static final String actionId1004 = "双脚平行，背部绷直，缓慢下蹲，膝关节不要超过脚尖，蹲至极限，然后腿部用力缓慢蹲起";
    private static final String actionId1005 = "背部从外侧向中间用力，展开双臂，尽量让肘部与后背成水平，保持1到2秒，然后缓慢还原";
    /**
     * 1006 and 1007 are mirror texts that differ only in which leg leads, and 1014 and 1015 differ
     * in the same way for the left and right arm.
     */
    private static final String actionId1006 = "左腿向前，上身挺直，双手叉腰，下蹲，保持1到2秒，缓慢起来并将重心移到左腿";
    private static final String actionId1007 = "右腿向前，上身挺直，双手叉腰，下蹲，保持1到2秒，缓慢起来并将重心移到右腿";
    private static final String actionId1008 = "两手相距略宽于肩膀，身体保持一条直线，弯曲手臂，缓慢并充分下降身体，保持1到2秒，然后缓慢撑起";
    private static final String actionId1009 = "双手搭在大腿上，腰部固定，肩部向上移至眼睛可以看到肚脐位置，保持1到2秒再缓慢向下，注意头部不要着地";
    private static final String actionId1010 = "身体直立，双手向头的正上方划去，双脚跳跃张开至两倍肩宽";
    private static final String actionId1011 = "身体直立，双脚与肩同宽，双手交叉置于双肩上，膝关节不要超过脚尖，蹲至极限，然后腿部用力缓慢蹲起";
    private static final String actionId1012 = "肩关节与肘关节垂直于地面，头部、肩部、胯部和踝部保持在同一平面，保持均匀呼吸";
    private static final String actionId1013 = "哑铃举在肩部，掌心向前，向上推举至手臂伸直，保持1到2秒，然后匀速放下来";
    private static final String actionId1014 = "左臂背阔肌发力，向上弯曲肘关节至大臂与身体平行，缓缓放回";
    private static final String actionId1015 = "右臂背阔肌发力，向上弯曲肘关节至大臂与身体平行，缓缓放回";
    private static final String actionId1016 = "双脚与肩同宽，上身前倾，膝盖弯曲，臀部向后，降低躯干，让哑铃低于膝盖，再缓慢拉回";
    private static final String actionId1017 = "双手后伸撑住椅子，屈膝，身体绷直，缓慢下沉，以手臂支撑身体重量，呼气并缓慢推起身体";
    private static final String actionId1018 = "保持上身挺直，两腿交替抬至大腿水平";
    private static final String actionId1019 = "双手叉腰，保持上身挺直，将重心转移到一条腿上，另一条腿踏上平凳";
    private static final String actionId1020 = "平躺，双手放在头下，依次将左腿和右腿拉向胸前，并用肘部碰触对侧的膝盖";
    private static final String actionId1021 = "坐姿，双手托住哑铃并置于颈后，至前臂与大臂垂直，缓慢伸直前臂，再缓慢放下";
    private static final String actionId1022 = "平躺于窄凳上，双臂微屈，吸气，两臂张开至水平，呼气时推举哑铃至垂直位置";
    private static final String actionId1023 = "两膝盖着地，两脚自然交叉，两手间距稍大于肩宽，身体缓慢下压，达到最低点时将身体缓慢撑起";
    /**
     * This is the highest ID in the table, so extending past 1024 needs a new branch at the end of
     * the chain as well as a constant here.
     */
    private static final String actionId1024 = "双臂伸直向小腿靠拢，肩部也随之离开地面，同时双腿向上抬起，在最高点停留1到2秒，然后还原";
}
