package com.eldevik.process8fitnesstests.model;

import android.content.Context;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.sdk.utils.FileUtils;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.PublicPackageSummary;
import com.eldevik.wecoachSDK.ResourcesUtil;
import com.eldevik.wecoachSDK.Storage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The result of one fitness test: the resting and post-test heart rates, the details of the four
 * items in the order they were taken (balance, push-up, supine, squat), and what analyse() derives
 * from them with ReportAnalysisModel. Levels are computed from the numbers on every call, so they
 * are the literals "A".."E" that ReportAnalysisModel compares with ==, also for a report read back
 * from its file. The file STRENGTH_OSS_FITNESSTEST_DIR/<timestamp> holds the report as JSON.
 */
public class FitnessTestReport implements Serializable {
    private static final int RHR = 0;
    private static final int BALANCE = 1;
    private static final int PUSH_UP = 2;
    private static final int SUPINE = 3;
    private static final int SQUAT = 4;
    /**
     * A column of a norm row, not an item, so it is a different axis from the indexes above even
     * though it equals SQUAT.
     */
    private static final int NATIONAL_AVERAGE = 4;

    /**
     * Grading norms: per item, the result that still reaches A, B, C and D (anything else is E),
     * then the national average; first row female, second male. The resting heart rate counts
     * lower-is-better in beats per minute, balance in seconds (47 s is the national average
     * BalanceTestModel announces), the exercises in repetitions in the minute of the test.
     */
    private static final int[][][] NORMS = {
            {{60, 70, 80, 90, 75}, {60, 70, 80, 90, 75}},
            {{90, 60, 47, 20, 47}, {90, 60, 47, 20, 47}},
            {{30, 22, 15, 8, 15}, {40, 30, 20, 10, 22}},
            {{35, 28, 20, 12, 22}, {45, 35, 25, 15, 28}},
            {{40, 32, 24, 16, 26}, {50, 40, 30, 20, 32}}};
    /**
     * Index i is the level for norm column i; index 4, E, is for a result past all four bounds.
     */
    private static final String[] LEVELS = {"A", "B", "C", "D", "E"};

    private int rhr;
    private int shr;
    private int timestamp;
    private int grade;
    private String image_id;
    private int sport_intensity;
    private int body_age;
    private int user_age;
    private int predicted_age;
    /**
     * Kept in the order finishOneAction was called; detailNum reads balance, push-up, supine and
     * squat at positions 0 to 3.
     */
    private List<TestDetail> test_details = new ArrayList<>();
    private List<String> tags = new ArrayList<>();

    /**
     * Adds the next item's detail, tagged with its level (the B tags of ReportAnalysisModel).
     */
    public void finishOneAction(int actionId, int count, int gender, int balance) {
        // Any actionId that itemOf does not list is graded as a push-up.
        String level = level(itemOf(actionId), count, gender);
        String tagGrade = String.valueOf(ReportAnalysisModel.changeNumber(level));
        String tag = itemOf(actionId) == BALANCE ? ReportAnalysisModel.balanceTag(tagGrade, gender)
                : ReportAnalysisModel.testTag(actionId, tagGrade, gender);
        // Appended, not keyed, so the four items must be finished in the order balance, push-up,
        // supine, squat.
        test_details.add(new TestDetail(actionId, count, tag, balance));
    }

    /**
     * The heart-rate tag of a rate graded as the resting heart rate.
     */
    public String heartReartTag(int heartRate, int gender) {
        // Graded lower-is-better against the resting heart rate row.
        String tagGrade = String.valueOf(ReportAnalysisModel.changeNumber(level(RHR, heartRate, gender)));
        return ReportAnalysisModel.heartRateTag(tagGrade, gender);
    }

    /**
     * Grade, portrait, intensity, ages and the five A tags, for the user's gender and age.
     */
    public void analyse() {
        EditUserInfo userInfo = Storage.getUserinfo();
        int gender = userInfo.getGender();
        // Takes the part of the birthday before the first "-" as the year and ignores month and
        // day. A non-numeric first part throws NumberFormatException.
        user_age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(userInfo.getBirthday().split("-")[0]);
        String rhrLevel = getRHRLevel();
        String balanceLevel = getBalanceLevel();
        String pushUpLevel = getPushUpLevel(gender);
        String supineLevel = getSupineLevel(gender);
        String squatLevel = getSquatLevel(gender);
        String complex = ReportAnalysisModel.complex(rhrLevel, balanceLevel, pushUpLevel, supineLevel, squatLevel);
        grade = ReportAnalysisModel.changeNumber2(complex);
        image_id = ReportAnalysisModel.imageId(squatLevel, supineLevel, pushUpLevel, gender);
        // Reads rhr and shr, so both must be set before analyse runs.
        sport_intensity = ReportAnalysisModel.exerciseIntensity(rhr, shr, user_age);
        body_age = ReportAnalysisModel.BodyAge(user_age, complex);
        predicted_age = ReportAnalysisModel.lifeNumber(rhr, user_age);
        // Replaced on every call, so analysing twice does not duplicate tags.
        tags = new ArrayList<>();
        tags.add(ReportAnalysisModel.heartRateTotalTag(ReportAnalysisModel.getNumberLevel(rhrLevel), gender));
        tags.add(ReportAnalysisModel.balanceTotalTag(ReportAnalysisModel.getNumberLevel(balanceLevel), gender));
        // itemOf maps 1024 and 1011 to supine and squat; 1008 falls to its push-up default.
        tags.add(ReportAnalysisModel.testTotalTag(1008, ReportAnalysisModel.getNumberLevel(pushUpLevel), gender));
        tags.add(ReportAnalysisModel.testTotalTag(1024, ReportAnalysisModel.getNumberLevel(supineLevel), gender));
        tags.add(ReportAnalysisModel.testTotalTag(1011, ReportAnalysisModel.getNumberLevel(squatLevel), gender));
    }

    public void writeToOssFile() {
        try {
            // Serialises every field, tags and details included, under the timestamp as the file
            // name. An unset timestamp gives the name "0". A failed save is only printed, so the
            // caller never learns of it.
            FileUtils.saveFile(OssUtil.STRENGTH_OSS_FITNESSTEST_DIR, new Gson().toJson(this), String.valueOf(timestamp));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The report stored for the timestamp, or null when its file is missing or not a report.
     */
    public static FitnessTestReport getOssFitnessTestReport(int timestamp) {
        try {
            String json = FileUtils.readFile(String.valueOf(timestamp), OssUtil.STRENGTH_OSS_FITNESSTEST_DIR);
            return new Gson().fromJson(json, FitnessTestReport.class);
        } catch (IOException | JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The recommended plan: the first public group, or an empty plan while none is known.
     */
    public PublicPackageSummary recommendPlan(int gender) {
        List<PublicPackageSummary> summaries = PublicPackageSummary.selectAllPublicPackageSummary();
        return summaries.isEmpty() ? new PublicPackageSummary() : summaries.get(0);
    }

    public int getFitnessPortraitImageSource(Context context) {
        return getFitnessPortraitImageSource(context, image_id);
    }

    /**
     * Drawable fitness_portrait_<image id>; 0 without an image id.
     */
    public static int getFitnessPortraitImageSource(Context context, String imageId) {
        // Android resource names are lower case, so the id is lowered before lookup.
        return imageId == null ? 0 : ResourcesUtil.getDrawableRid(context, "fitness_portrait_" + imageId.toLowerCase());
    }

    /**
     * Drawable of the body age's stage and the gender, e.g. youth_man; the middle-aged woman's is
     * named middle_femal.
     */
    public int getFitnessPortraitAgeSource(Context context, int gender) {
        String stage = ReportAnalysisModel.judgmentBodyAge(body_age);
        // Any gender other than GENDER_MALE takes the female names.
        String suffix = gender == EditUserInfo.GENDER_MALE ? "_man" : stage.equals("middle") ? "_femal" : "_female";
        return ResourcesUtil.getDrawableRid(context, stage + suffix);
    }

    public String getRHRLevel() {
        // The resting heart rate rows are the same for both genders, so grading with the male row
        // gives the same level for everyone.
        return level(RHR, rhr, EditUserInfo.GENDER_MALE);
    }

    public String getBalanceLevel() {
        // The balance rows are also identical, so the fixed gender changes nothing.
        return level(BALANCE, detailNum(0), EditUserInfo.GENDER_MALE);
    }

    public String getPushUpLevel(int gender) {
        return level(PUSH_UP, detailNum(1), gender);
    }

    public String getSupineLevel(int gender) {
        return level(SUPINE, detailNum(2), gender);
    }

    public String getSquatLevel(int gender) {
        return level(SQUAT, detailNum(3), gender);
    }

    public int getRHRInt() {
        return ReportAnalysisModel.changeNumber2(getRHRLevel());
    }

    public int getBalanceInt() {
        return ReportAnalysisModel.changeNumber2(getBalanceLevel());
    }

    public int getPushUpInt(int gender) {
        return ReportAnalysisModel.changeNumber2(getPushUpLevel(gender));
    }

    public int getSupineInt(int gender) {
        return ReportAnalysisModel.changeNumber2(getSupineLevel(gender));
    }

    public int getSquatInt(int gender) {
        return ReportAnalysisModel.changeNumber2(getSquatLevel(gender));
    }

    public float analysePushUpsNationAverageLevel(int gender) {
        return ratio(PUSH_UP, norm(PUSH_UP, gender)[NATIONAL_AVERAGE], gender);
    }

    public float analyseSupineNationAverageLevel(int gender) {
        return ratio(SUPINE, norm(SUPINE, gender)[NATIONAL_AVERAGE], gender);
    }

    public float analyseSquatNationAverageLevel(int gender) {
        return ratio(SQUAT, norm(SQUAT, gender)[NATIONAL_AVERAGE], gender);
    }

    public float analysePushUpsYourAverageLevel(int gender) {
        return ratio(PUSH_UP, detailNum(1), gender);
    }

    public float analyseSupineYoursAverageLevel(int gender) {
        return ratio(SUPINE, detailNum(2), gender);
    }

    public float analyseSquatYoursAverageLevel(int gender) {
        return ratio(SQUAT, detailNum(3), gender);
    }

    private static int[] norm(int item, int gender) {
        // Any gender other than GENDER_MALE reads row 0, the female norms.
        return NORMS[item][gender == EditUserInfo.GENDER_MALE ? 1 : 0];
    }

    private static String level(int item, int value, int gender) {
        int[] norm = norm(item, gender);
        for (int i = 0; i < 4; i++) {
            // RHR passes at or below a bound and the others at or above, and the first bound met
            // wins, so each row must run from best to worst. For a female doing 16 push-ups, 30
            // and 22 fail and 15 holds, so the level is "C". A resting rate of 72 fails 60 and 70
            // and meets 80, so it is also "C".
            if (item == RHR ? value <= norm[i] : value >= norm[i]) {
                return LEVELS[i];
            }
        }
        // Reached when all four bounds fail, including a missing item counted as 0 in an exercise
        // or balance.
        return LEVELS[4];
    }

    /**
     * A result as a share of the A norm, at most 1, for the bars.
     */
    private static float ratio(int item, int value, int gender) {
        // The A norms in NORMS are never 0, so the division is defined. For a male squat average
        // of 32 against an A of 50, the bar is 0.64. 60 squats caps at 1.
        return Math.min(1f, (float) value / norm(item, gender)[0]);
    }

    private static int itemOf(int actionId) {
        switch (actionId) {
            // Only these two exercise ids and balance are mapped; every other id is a push-up.
            case 700:
                return BALANCE;
            case 1024:
                return SUPINE;
            case 1011:
                return SQUAT;
            default:
                return PUSH_UP;
        }
    }

    private int detailNum(int index) {
        // An item not yet finished counts as 0 instead of throwing.
        return test_details.size() > index ? test_details.get(index).getTest_num() : 0;
    }

    public int getRhr() {
        return rhr;
    }

    public void setRhr(int rhr) {
        this.rhr = rhr;
    }

    public int getShr() {
        return shr;
    }

    public void setShr(int shr) {
        this.shr = shr;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getGrade() {
        return grade;
    }

    public String getImage_id() {
        return image_id;
    }

    public int getSport_intensity() {
        return sport_intensity;
    }

    public int getBody_age() {
        return body_age;
    }

    public int getUser_age() {
        return user_age;
    }

    public int getPredicted_age() {
        return predicted_age;
    }

    public List<TestDetail> getTest_details() {
        return test_details;
    }

    public List<String> getTags() {
        return tags;
    }
}
