/*
 * Runs the balance test. The constructor initialises the balance algorithm, subscribes to
 * EventBus, opens the balance data reader and schedules an opening prompt two seconds later. Each
 * ReadBalanceDataEvent goes to Algorithm, which returns the elapsed seconds, the status and a raw
 * score. The raw score is mapped to 0–100, and all three values are passed to the callback with
 * any spoken comment. Once the status is finished, the model unsubscribes and closes the reader
 * itself; callers that leave early must call release.
 */
package com.eldevik.process8fitnesstests.model;

import android.content.Context;
import android.os.Handler;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.event.ReadBalanceDataEvent;
import com.eldevik.library.sdk.utils.NumberUtils;
import com.eldevik.syncmodel.MyApp;
import com.ypy.eventbus.EventBus;

/**
 * 为balance类的测试设计。
 */

public class BalanceTestModel {
    /**
     * The second at which the above-average line is spoken.
     */
    private static final int NATIONAL_AVERAGE = 47;
    public static final int BALANCE_ALG_INITIAL = 1;
    public static final int BALANCE_ALG_FINISHED = 2;
    public static final int BALANCE_ALG_STARTED = 1;
    private BalanceTestInterface callback;

    /**
     * 接口，由activity实现
     */
    public interface BalanceTestInterface {
        /**
         * 更新倒计时
         *
         * @param count 倒计时
         */
        void updateSecondCount(int count);

        /**
         * 更新状态
         *
         * @param status status
         */
        void updateStatus(int status);

        /**
         * 更新成绩
         *
         * @param score score
         */
        void updateScore(int score);

        /**
         * 触发语音播报
         *
         * @param speech speech
         */
        void speak(String speech);
    }


    public BalanceTestModel(BalanceTestInterface callback, Context context) {
        this.callback = callback;
        Algorithm.balanceInitAlg();
        EventBus.getDefault().register(this);
        MyApp.get().openBalanceRead();
        prepareStartSpeech();
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        //关闭平衡读取线程
        MyApp.get().closeBalanceRead();
    }

    /**
     * EventBus calls this by its method name for each ReadBalanceDataEvent posted while the model
     * is registered.
     */
    public void onEvent(ReadBalanceDataEvent event) {
        //处理读取到的数据
        Algorithm.balanceTranslate(event.balanceData, 20);
        int secondCount = Algorithm.balanceGetExerTimes();
        int status = Algorithm.balanceGetBalanceTestStatus();
        int algScore = (int) Algorithm.balanceGetScore();
        int score = convertToFinalScore(algScore);

        //更新UI显示
        callback.updateStatus(status);
        callback.updateScore(score);
        callback.updateSecondCount(secondCount);

        //点评语
        speak(status, secondCount, score);

        if (status == BALANCE_ALG_FINISHED) {
            // Releasing here stops further events once the final result has been spoken.
            release();
        }
    }

    /**
     * While running, 47 s speaks the above-average line, 48–56 s stay silent, and multiples of 30
     * speak time and stability. Within each 30-second span, seconds 10, 15, 20 and 25 speak the
     * time alone, except 45. So 40 speaks, while 35 and 45 do not.
     */
    private void speak(int status, int secondCount, int score) {
        if (status == BALANCE_ALG_STARTED) {
            if (secondCount == NATIONAL_AVERAGE) {
                callback.speak(
                        String.format("您已坚持%s秒，超过全国平均水平", NumberUtils.intToString(47)));
            } else if (secondCount < 57 && secondCount > 47) {
                //do nothing, 暂时不对48秒到56秒做播报
            } else if (secondCount % 30 == 0 && secondCount > 0) {
                //每30秒的播报
                callback.speak(
                        String.format("您已坚持%s秒，稳定度%s，继续加油",
                                NumberUtils.intToString(secondCount),
                                NumberUtils.intToString(score)));
            } else if (secondCount % 30 >= 10 && secondCount % 5 == 0
                    && secondCount != 45) {
                //每5秒的播报（每30秒周期内第10秒起）
                callback.speak(
                        String.format("%s秒", NumberUtils.intToString(secondCount)));
            }
        } else if (status == BALANCE_ALG_FINISHED) {
            callback.speak(String.format("本项测试完成，测试成绩为%s秒，稳定度为%s",
                    NumberUtils.intToString(secondCount),
                    NumberUtils.intToString(score)));
        }
    }

    /**
     * Maps the raw score, lower being better, to 0–100: up to 150 gives 100, 200 gives 130−40=90,
     * 300 gives 110−36=74, 600 gives (1000−600)×0.1=40, and above 1000 gives 0. Neighbouring
     * pieces give nearly equal values at 150, 250 and 500.
     */
    private int convertToFinalScore(int algScore) {
        int score = 100;
        if (algScore > 1000) {
            score = 0;
        } else if (algScore > 500) {
            score = (int) ((1000 - algScore) * 0.1);
        } else if (algScore > 250) {
            score = 110 - (int) (0.12 * algScore);
        } else if (algScore > 150) {
            score = 130 - (int) (0.2 * algScore);
        }
        return score;
    }

    private void prepareStartSpeech() {
        //启动提示语音
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.speak("请平举双臂");
            }
        }, 2000);
    }
}
