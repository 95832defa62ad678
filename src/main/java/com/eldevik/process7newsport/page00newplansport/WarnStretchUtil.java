/*
 * Turns the seconds elapsed in a warm-up or stretch session into a step index, and turns that
 * index into a spoken instruction text or a numeric video id. A caller first gets the index from
 * getWarmAction or getStretchAction, then passes it to the matching instruction or video-id
 * method. Every member is static and constant, so no state is shared between calls.
 */
package com.eldevik.process7newsport.page00newplansport;

/**
 * 热身拉伸所需要的资源
 *
 * 包括热身和拉伸两个部分。
 */
public class WarnStretchUtil {

    /**需要的拉伸动作的总数, 只有8个*/
    public static final int STRETCH_VIDEO_LIST_LENGTH = 8;

    /** 对应于这里面的动作顺序：{@link WarnStretchUtil#getWarmAction(int)}*/
    public static final int WARM_UP_VIDEO_LIST_LENGTH = 5;

    /**
     * getStretchInstruction returns these eight texts for indices 0 to 7 in this order. The pairs
     * 1/2, 3/4 and 7/8 are the left and right sides of one exercise, which is why five exercises
     * give eight steps.
     */
    private static final String stretchStr1 = "运动结束，进入拉伸阶段。小腿拉伸，左腿伸直，右腿盘起，坐下，左手向前接触脚尖，保持20秒，不要担心手无法接触脚尖，尽量向前保持腿部伸直绷紧";

    private static final String stretchStr2 = "换腿，右腿伸直，左腿盘起坐下，右手向前接触脚尖，保持20秒";

    private static final String stretchStr3 = "大腿拉伸，左腿向后抬起，左手向后握住左脚，向身体内侧拉紧，保持大腿垂直。保持20秒";

    private static final String stretchStr4 = "换腿，重复此动作保持20秒，注意保持上身挺直";

    private static final String stretchStr5 = "肩部拉伸，双脚与肩同宽，十指交叉，保持手心向上，双臂举过头顶，肩部发力，双臂伸直，保持20秒";

    private static final String stretchStr6 = "背部拉伸，双脚与肩同宽，保持双臂自然下垂，双手在身前握紧，十指交叉手心向内，背部发力，手臂向前伸直，上身略微前倾，保持40秒";

    private static final String stretchStr7 = "臂部拉伸，双脚与肩同宽，左手向上举过头顶，小臂向后弯曲，右手搭在左臂肘部，向后发力，左壁绷紧，保持20秒";

    private static final String stretchStr8 = "换手，重复此动作，保持20秒";


    /**
     * getWarmInstruction returns these texts for indices 0 to 4 in this order.
     */
    private static final String warmUpStr1 = "运动前，先热身吧，肩部运动，双脚与肩同宽，保持双臂自然下垂，肩部向后绕转，向后8次再向前8次";

    private static final String warmUpStr2 = "";

    private static final String warmUpStr3 = "臂部运动，双脚与肩同宽，手臂张开，在胸前交叉，双手触肩，张开，左右手交替在上，8次";

    private static final String warmUpStr4 = "膝部运动，单脚抬起，双手抱膝，左右腿交替，8次";

    private static final String warmUpStr5 = "腰部运动，双脚与肩同宽，保持双臂在体侧自然下垂，腰部带动身体向两侧转动，保持双臂放松，20次";

    /**
     * 根据热身动作序号，获取对应的热身指导语
     * @param warmOrder 热身动作序号
     * @return 热身指导语，序号超出范围时返回第一个
     */
    public static String getWarmInstruction(int warmOrder){

        String warmInstructionStr;

        // Any index outside 0 to 4 falls through to the else branch and gets the first text. This
        // includes negative values and the 5 that getWarmAction returns from 160 seconds on.
        if (warmOrder == 0){  // 为0的时候为默认值
            warmInstructionStr = warmUpStr1;
        } else if (warmOrder == 1){
            warmInstructionStr = warmUpStr2;
        } else if (warmOrder == 2){
            warmInstructionStr = warmUpStr3;
        } else if (warmOrder == 3){
            warmInstructionStr = warmUpStr4;
        } else if (warmOrder == 4){
            warmInstructionStr = warmUpStr5;
        } else {
            warmInstructionStr = warmUpStr1;
        }

        return warmInstructionStr;
    }


    /**
     * 获取拉伸动作
     *
     * 一共有五个大的动作，其中部分需要两侧进行交替，因此一共有8个动作
     *
     * @param stretchOrder 拉伸动作序号
     * @return 拉伸指导语，序号超出范围时返回第一个
     */
    public static String getStretchInstruction(int stretchOrder){

        String stretchInstructionStr;

        // Indices outside 0 to 7 get the first text. This covers negatives and the 8 that
        // getStretchAction returns from 200 seconds on.
        if (stretchOrder == 0){  // 为0的时候为默认值

            stretchInstructionStr = stretchStr1;

        } else if (stretchOrder == 1){

            stretchInstructionStr = stretchStr2;

        } else if (stretchOrder == 2){

            stretchInstructionStr = stretchStr3;
        } else if (stretchOrder == 3){

            stretchInstructionStr = stretchStr4;

        } else if (stretchOrder == 4){

            stretchInstructionStr = stretchStr5;

        } else if (stretchOrder == 5){

            stretchInstructionStr = stretchStr6;

        } else if (stretchOrder == 6){

            stretchInstructionStr = stretchStr7;

        } else if (stretchOrder == 7){

            stretchInstructionStr = stretchStr8;

        } else {

            stretchInstructionStr = stretchStr1;
        }

        return stretchInstructionStr;
    }

    /**
     * 根据运动的时间，获取热身动作序号
     *
     * @param timeSecond 已进行的时间
     */
    public static int getWarmAction(int timeSecond){

        // The checks run in ascending order, and each match overwrites the one before, so the
        // highest threshold reached wins. Reordering them would let a smaller step win. For
        // example, 90 seconds passes 20, 40 and 80 but not 120, so the result is 3. The steps last
        // 20, 20, 40, 40 and 40 seconds.
        int warmOrder = 0 ; // 初始值为0

        if (timeSecond >= 20){
            warmOrder = 1;
        }

        if (timeSecond >= 40){
            warmOrder = 2;
        }

        if (timeSecond >= 80){
            warmOrder = 3;
        }

        if (timeSecond >= 120){
            warmOrder = 4;
        }

        if (timeSecond >= 160){
            warmOrder = 5;
        }

        return warmOrder;

    }

    /**
     * 根据运动的时间，获取拉伸动作序号
     *
     * @param timeSecond 已进行的时间
     */
    public static int getStretchAction(int timeSecond){

        // This uses the same overwrite-in-ascending-order pattern. The steps last 20 seconds each,
        // except index 4 (80 to 120) and index 5 (120 to 160), which last 40. For example, 130
        // seconds gives 5, and negative times give 0.
        int stretchOrder = 0 ; // 初始值为0

        if (timeSecond >= 20){
            stretchOrder = 1;
        }

        if (timeSecond >= 40){
            stretchOrder = 2;
        }

        if (timeSecond >= 60){
            stretchOrder = 3;
        }
        if (timeSecond >= 80){
            stretchOrder = 4;
        }

        if (timeSecond >= 120){
            stretchOrder = 5;
        }

        if (timeSecond >= 160){
            stretchOrder = 6;
        }

        if (timeSecond >= 180){
            stretchOrder = 7;
        }

        if (timeSecond >= 200){
            stretchOrder = 8;
        }

        return stretchOrder;

    }


    public static int getWarmUpVideoId(int warmOrder){

        // The ids start at 801, so index 0 gives 801 and index 4 gives 805. The index is not
        // range-checked.
        return 800+1 + warmOrder;
    }

    public static int getStretchingVideoId(int stretchOrder){

        // Index 0 gives 901 and index 7 gives 908. Out-of-range indices give ids past that span.
        return 900+1 + stretchOrder;

    }



}
