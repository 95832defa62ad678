/*
 * Record of a finished package session with its ratios and per-action records. One static
 * bucketing of the perfect ratio drives both a drawable choice and a half-star rating, and the
 * achieve ratio is reduced to a clamped percent. Each instance helper just passes this record's
 * ratio to the matching static method.
 */
package com.eldevik.jsonData;

import com.eldevik.strength.R;
import com.eldevik.wecoachData.RecordPackageActionOss;

import java.util.List;

public class RecordPackageOssMo extends BaseDataMo {

    public int recordPackagePlanPackageId;

    public int recordPackagePlanId;

    public String recordPackageName;

    public String recordPackageTarget;

    public String recordPackageFocus;

    public int recordPackageOrder;

    public int recordPackageTime;

    public int recordPackageType;

    public int recordPackageDuration;
    //热量
    public int recordPackageHeat;

    public double recordPackagePerfectratio;

    public double recordPackageErrorratio;

    public double recordPackageAchieveratio;

    public List<RecordPackageActionOss> recordPackageActions;

    public int getCompleteCount() {
        // Counts the recorded actions; a null list gives 0.
        return null != recordPackageActions ? recordPackageActions.size() : 0;
    }

    public int getRecordPackageAchievePercent() {
        // The cast applies before the integer division, so the result is the ratio truncated to a
        // whole number. 85.7 gives 8570 / 100 = 85, while a fraction such as 0.85 gives 85 / 100 =
        // 0, which the clamp below lifts to 1.
        int percent = (int)(recordPackageAchieveratio * 100) / 100;

        // 完成率限制在1到100之间
        return Math.max(1, Math.min(100, percent));
    }

    public static int getPercentPerfectRid(double recordPackagePerfectratio) {
        // This starting icon is kept for any bucket outside 0 to 9.
        int rId = R.drawable.icon_perfect;

        int perfectRate;
        // Values above 1 are read as percentages and divided by 10; values up to 1 are read as
        // fractions and multiplied by 10. Both give a tenths bucket, e.g. 73 and 0.73 both land in
        // 7. Exactly 1.0 gives 10, which matches no case.
        if (recordPackagePerfectratio > 1) {
            perfectRate = (int)(recordPackagePerfectratio / 10);
        } else {
            perfectRate = (int)(recordPackagePerfectratio * 10);
        }

        // Buckets pair up two at a time from icon_fighting up to icon_perfect, e.g. bucket 7 gives
        // icon_great.
        switch (perfectRate) {
            case 0:
            case 1:
                rId = R.drawable.icon_fighting;
                break;
            case 2:
            case 3:
                rId = R.drawable.icon_not_bad;
                break;
            case 4:
            case 5:
                rId = R.drawable.icon_nice;
                break;
            case 6:
            case 7:
                rId = R.drawable.icon_great;
                break;
            case 8:
            case 9:
                rId = R.drawable.icon_perfect;
                break;
        }

        return rId;
    }

    public int getPercentPerfectRid() {
        return getPercentPerfectRid(recordPackagePerfectratio);
    }

    public float getPercentPerfectRatingStart() {
        return getPercentPerfectRatingStart(recordPackagePerfectratio);
    }

    public static float getPercentPerfectRatingStart(double recordPackagePerfectratio) {
        // Starting value kept for buckets outside 0 to 9, such as 10 from a ratio of exactly 1.0.
        float ratingStart = 5;

        int perfectRate;
        // Uses the same percent-or-fraction bucketing as getPercentPerfectRid, so the icon and the
        // stars always agree for one ratio.
        if (recordPackagePerfectratio > 1) {
            perfectRate = (int)(recordPackagePerfectratio / 10);
        } else {
            perfectRate = (int)(recordPackagePerfectratio * 10);
        }

        // Each bucket adds half a star, from 0.5 at bucket 0 to 5 at bucket 9. For example, 0.42
        // gives bucket 4 and 2.5 stars.
        switch (perfectRate) {
            case 0:
                ratingStart = 0.5f;
                break;
            case 1:
                ratingStart = 1;
                break;
            case 2:
                ratingStart = 1.5f;
                break;
            case 3:
                ratingStart = 2;
                break;
            case 4:
                ratingStart = 2.5f;
                break;
            case 5:
                ratingStart = 3;
                break;
            case 6:
                ratingStart = 3.5f;
                break;
            case 7:
                ratingStart = 4;
                break;
            case 8:
                ratingStart = 4.5f;
                break;
            case 9:
                ratingStart = 5;
                break;
        }

        return ratingStart;
    }
}
