/*
 * Turns fitness-test letter grades into scores, a combined grade, an adjusted body age, an age
 * band, a projected lifespan, an exercise-intensity percentage, tag codes, label lookups and an
 * image code. Every method is static and works only from its arguments, except
 * translationTagToChinese, which reads a tag-to-label map held by a lazily created shared
 * instance. Grades pass through changeNumber2 into complex, whose A–E letter is the form BodyAge
 * expects, and BodyAge's result is banded by judgmentBodyAge. The tag builders produce keys shaped
 * like the map's, so their output can be looked up with translationTagToChinese.
 */
package com.eldevik.process8fitnesstests.model;

import java.util.HashMap;
import java.util.Map;

public class ReportAnalysisModel {
    /**
     * Shared instance, created on the first getInstance call and reused after; objects built
     * directly with the public constructor fill their own separate map.
     */
    private static ReportAnalysisModel reportAnalysisModel = null;
    /**
     * Keys are a prefix letter, a category digit 1–5, a 0, a level digit and a gender digit, so
     * "B1021" is prefix B, category 1, level 2, gender 1. B keys run levels 1–5 and A keys levels
     * 1–3; at some levels both genders map to the same label.
     */
    private Map<String, String> translationTagMap = new HashMap<String, String>();

    private static ReportAnalysisModel getInstance() {
        if (reportAnalysisModel == null) {
            reportAnalysisModel = new ReportAnalysisModel();
        }
        return reportAnalysisModel;
    }

    /**
     * Fills the whole map on each construction; nothing in this class adds to it later.
     */
    public ReportAnalysisModel() {
        translationTagMap.put("B1011", "心如止水");
        translationTagMap.put("B1010", "心如止水");
        translationTagMap.put("B1021", "心平气和");
        translationTagMap.put("B1020", "心平气和");
        translationTagMap.put("B1031", "心如鹿撞");
        translationTagMap.put("B1030", "心如鹿撞");
        translationTagMap.put("B1041", "心花怒放");
        translationTagMap.put("B1040", "心花怒放");
        translationTagMap.put("B1051", "心似狂潮");
        translationTagMap.put("B1050", "心似狂潮");
        translationTagMap.put("B2011", "稳如泰山");
        translationTagMap.put("B2010", "稳如泰山");
        translationTagMap.put("B2021", "站似一棵松");
        translationTagMap.put("B2020", "站似一棵松");
        translationTagMap.put("B2031", "脚底抹油");
        translationTagMap.put("B2030", "脚底抹油");
        translationTagMap.put("B2041", "摇摆不定");
        translationTagMap.put("B2040", "摇摆不定");
        translationTagMap.put("B2051", "摇摇欲坠");
        translationTagMap.put("B2050", "摇摇欲坠");
        translationTagMap.put("B3011", "力能扛鼎");
        translationTagMap.put("B3010", "女中豪杰");
        translationTagMap.put("B3021", "九牛二虎");
        translationTagMap.put("B3020", "排山倒海");
        translationTagMap.put("B3031", "吹灰之力");
        translationTagMap.put("B3030", "纤纤玉手");
        translationTagMap.put("B3041", "缚鸡之力");
        translationTagMap.put("B3040", "缚鸡之力");
        translationTagMap.put("B3051", "手无缚鸡之力");
        translationTagMap.put("B3050", "手无缚鸡之力");
        translationTagMap.put("B4011", "人鱼线在召唤");
        translationTagMap.put("B4010", "马甲线在召唤");
        translationTagMap.put("B4021", "腹部撕裂者");
        translationTagMap.put("B4020", "小蛮腰");
        translationTagMap.put("B4031", "一块腹肌");
        translationTagMap.put("B4030", "小肚腩");
        translationTagMap.put("B4041", "小腹偏偏");
        translationTagMap.put("B4040", "小腹偏偏");
        translationTagMap.put("B4051", "偏偏肚子圆");
        translationTagMap.put("B4050", "偏偏肚子圆");
        translationTagMap.put("B5011", "强腿偶巴");
        translationTagMap.put("B5010", "翘臀女神");
        translationTagMap.put("B5021", "弹力腿");
        translationTagMap.put("B5020", "瘦腿族");
        translationTagMap.put("B5031", "纤纤玉腿");
        translationTagMap.put("B5030", "纤纤玉腿");
        translationTagMap.put("B5041", "老胳膊老腿");
        translationTagMap.put("B5040", "老胳膊老腿");
        translationTagMap.put("B5051", "上楼都费劲");
        translationTagMap.put("B5050", "上楼都费劲");
        translationTagMap.put("A1011", "大心脏");
        translationTagMap.put("A1010", "大心脏");
        translationTagMap.put("A1021", "心率正常");
        translationTagMap.put("A1020", "心率正常");
        translationTagMap.put("A1031", "心率偏高");
        translationTagMap.put("A1030", "心率偏高");
        translationTagMap.put("A2011", "不倒翁");
        translationTagMap.put("A2010", "不倒翁");
        translationTagMap.put("A2021", "平衡感一般");
        translationTagMap.put("A2020", "平衡感一般");
        translationTagMap.put("A2031", "平衡感差");
        translationTagMap.put("A2030", "平衡感差");
        translationTagMap.put("A3011", "麒麟臂");
        translationTagMap.put("A3010", "臂力非凡");
        translationTagMap.put("A3021", "上肢力量较弱");
        translationTagMap.put("A3020", "上肢力量较弱");
        translationTagMap.put("A3031", "手无缚鸡之力");
        translationTagMap.put("A3030", "手无腹肌之力");
        translationTagMap.put("A4011", "虎背熊腰");
        translationTagMap.put("A4010", "腰腹强劲");
        translationTagMap.put("A4021", "看不见腹肌");
        translationTagMap.put("A4020", "看不见腹肌");
        translationTagMap.put("A4031", "嫩腰肢");
        translationTagMap.put("A4030", "嫩腰肢");
        translationTagMap.put("A5011", "腿力不错");
        translationTagMap.put("A5010", "腿力不错");
        translationTagMap.put("A5021", "腿部力量欠缺");
        translationTagMap.put("A5020", "腿部力量欠缺");
        translationTagMap.put("A5031", "上楼都费尽");
        translationTagMap.put("A5030", "上楼都费尽");
    }

    /**
     * A and B give "1", C and D give "2", and every other string, lowercase or empty included,
     * gives "3", the 1–3 level range of the A keys. The non-short-circuit | runs both equals
     * calls, and a null argument throws NullPointerException.
     */
    public static String getNumberLevel(String alphabetLevel) {
        String numberLevel = "";
        if (alphabetLevel.equals("A") | alphabetLevel.equals("B")) {
            numberLevel = "1";
        } else if (alphabetLevel.equals("C") | alphabetLevel.equals("D")) {
            numberLevel = "2";
        } else {
            numberLevel = "3";
        }
        return numberLevel;
    }

    /**
     * The sum is divided in floating-point arithmetic, so the average keeps its fraction for the
     * comparisons; grades A,A,B,B,C give changeNumber2 values 5+5+4+4+3 = 21, 21/5 = 4.2, which maps to "B".
     */
    public static String complex(String heartRate, String balance, String pushUps, String crunches, String squat) {

        // Null or unrecognized grades score 0 in changeNumber2 and pull the mean down:
        // A,A,A,A,null gives 20/5 = 4.0, which lands in B.
        String complex = "";

        // changeNumber2 maps A to 5 and E to 1, so a high average here means strong grades.
        double averageNumber = (changeNumber2(heartRate) + changeNumber2(balance) + changeNumber2(pushUps) +
                changeNumber2(crunches) + changeNumber2(squat)) / 5.0;

        // Each else-if only narrows what the earlier ones left, so exactly one letter is chosen
        // for any average and the result is never empty. Averages move in steps of 0.2: 3.6 gives
        // B, 3.4 gives C.
        if (averageNumber == 5 || averageNumber >= 4.5) {
            complex = "A";
        } else if (!(averageNumber >= 4.5) & averageNumber >= 3.5) {
            complex = "B";
        } else if (!(averageNumber >= 3.5) & averageNumber >= 2.5) {
            complex = "C";
        } else if (!(averageNumber >= 2.5) & averageNumber >= 1.5) {
            complex = "D";
        } else if (averageNumber < 1.5) {
            complex = "E";
        }

        return complex;
    }

    /**
     * Compares by value, so any string equal to a grade letter matches; anything else returns 0.
     */
    public static int changeNumber(String grade) {

        // Runs opposite to changeNumber2, with A as 1 and E as 5; its 1–5 output matches the level
        // digits used in the B keys.
        int i = 0;

        if ("A".equals(grade)) {
            i = 1;
        } else if ("B".equals(grade)) {
            i = 2;
        } else if ("C".equals(grade)) {
            i = 3;
        } else if ("D".equals(grade)) {
            i = 4;
        } else if ("E".equals(grade)) {
            i = 5;
        }

        return i;
    }

    /**
     * A gives 5, B 4, C 3, D 2, E 1, and null or any other string gives 0, since the literal is
     * the receiver of equals.
     */
    public static int changeNumber2(String grade) {

        int i = 0;

        if ("A".equals(grade)) {
            i = 5;
        } else if ("B".equals(grade)) {
            i = 4;
        } else if ("C".equals(grade)) {
            i = 3;
        } else if ("D".equals(grade)) {
            i = 2;
        } else if ("E".equals(grade)) {
            i = 1;
        }

        return i;
    }

    /**
     * Shifts currentAge by the combined grade: under 18 a better grade adds age (A +1, E −1),
     * while from 18 up it subtracts (A −2, B −1, C 0, D +1, E +2). A negative age or any grade
     * outside A–E yields 0, which judgmentBodyAge turns into an empty band.
     */
    public static int BodyAge(int currentAge, String complex) {

        if (currentAge < 18 & currentAge >= 0) {
            if ("A".equals(complex)) {
                currentAge += 1;
            } else if ("B".equals(complex)) {
                // Compound assignment casts back to int, truncating toward zero: 10 + 0.5 = 10.5
                // becomes 10, so B leaves the age unchanged.
                currentAge += 0.5;
            } else if ("C".equals(complex)) {
                currentAge += 0;
            } else if ("D".equals(complex)) {
                // Same truncation: 10 − 0.5 = 9.5 becomes 9, a drop of a whole year, while at age
                // 0, −0.5 truncates back to 0.
                currentAge -= 0.5;
            } else if ("E".equals(complex)) {
                currentAge -= 1;
            } else {
                currentAge = 0;
            }

        } else if (currentAge < 25 & currentAge >= 18) {
            // The 18–24 branch and the 25-and-over branch apply identical offsets; age 20 with A
            // gives 18.
            if ("A".equals(complex)) {
                currentAge -= 2;
            } else if ("B".equals(complex)) {
                currentAge -= 1;
            } else if ("C".equals(complex)) {
                currentAge += 0;
            } else if ("D".equals(complex)) {
                currentAge += 1;
            } else if ("E".equals(complex)) {
                currentAge += 2;
            } else {
                currentAge = 0;
            }

        } else if (currentAge >= 25) {
            if ("A".equals(complex)) {
                currentAge -= 2;
            } else if ("B".equals(complex)) {
                currentAge -= 1;
            } else if ("C".equals(complex)) {
                currentAge += 0;
            } else if ("D".equals(complex)) {
                currentAge += 1;
            } else if ("E".equals(complex)) {
                currentAge += 2;
            } else {
                currentAge = 0;
            }

        } else {
            currentAge = 0;
        }

        return currentAge;
    }

    /**
     * Bands cover every positive int with no gaps: 1–14, 15–25, 26–35, 36–60 and 61 up; zero or a
     * negative age returns an empty string. Example: age 26 with grade A gives BodyAge 24, which
     * is "youth".
     */
    public static String judgmentBodyAge(int bodyAge) {
        String grade = "";

        if (bodyAge <= 14 & bodyAge > 0) {
            grade = "juvenile";
        } else if (bodyAge <= 25 & bodyAge >= 15) {
            grade = "youth";
        } else if (bodyAge <= 35 & bodyAge >= 26) {
            grade = "prime";
        } else if (bodyAge <= 60 & bodyAge >= 36) {
            grade = "middle";
        } else if (bodyAge >= 61) {
            grade = "older";
        }

        return grade;
    }

    public static int lifeNumber(int heartRate, int age) {
        int result = 0;

        // Divides 2.9e9 by heartRate times 525,600, the minutes in a 365-day year; the double
        // numerator makes the division floating-point and the long cast truncates. At 60 bpm the
        // divisor is 31,536,000, giving 91.96 and so 91. A rate of 0 gives Infinity, which casts
        // to Long.MAX_VALUE and is capped at 120.
        long lifeNumber = (long) ((29.0 * Math.pow(10, 8)) / (heartRate * 60 * 24 * 365));

        // The cap is checked first, so anything above 120 becomes 120 whatever the age; otherwise
        // the result is raised to at least age + 15, which can itself pass 120 (age 110 gives
        // 125). Example: 60 bpm at age 80 lifts 91 to 95.
        if (lifeNumber > 120) {
            lifeNumber = 120;
        } else if (lifeNumber < age + 15) {
            lifeNumber = age + 15;
        }

        Long longObject = new Long(lifeNumber);
        result = longObject.intValue();

        return result;

    }

    public static int exerciseIntensity(int restHeartRate, int exerciseHeartRate, int age) {
        int result = 0;

        int maxHeartRate = 220 - age;
        // Rise from rest as a percentage of the gap between rest and 220 − age; the float cast
        // binds to the numerator, so the division keeps fractions. Example: age 30, rest 60,
        // exercise 125 gives 65 / 130 × 100 = 50.
        float exerciseIntensity = (float) (exerciseHeartRate - restHeartRate) / (maxHeartRate - restHeartRate) * 100;
        // Clamped to 0–100, then truncated rather than rounded. If rest equals the maximum, 0/0
        // gives NaN, which passes neither check and casts to 0, while a positive rise over 0 gives
        // Infinity and is clamped to 100.
        if (exerciseIntensity <= 0) {
            exerciseIntensity = 0;
        }
        if (exerciseIntensity > 100) {
            exerciseIntensity = 100;
        }

        result = (int) exerciseIntensity;

        return result;
    }

    public static String heartRateTag(String grade, int gender) {
        String result = "";

        // The grade goes in as text between the prefix and the gender digit: grade "2", gender 0
        // gives "B1020". The map's B keys hold a digit 1–5 in that slot, so a letter such as "A"
        // builds "B10A0", which has no label.
        result = String.format("B10%s%d", grade, gender);

        return result;
    }

    public static String balanceTag(String grade, int gender) {
        String result = "";

        // Same layout with prefix B20: grade "3", gender 1 gives "B2031".
        result = String.format("B20%s%d", grade, gender);

        return result;
    }
    
    public static String testTag(int testType, String grade, int gender) {
        String result = "";

        // Test type 1008 or 1023 selects prefix B30, 1024 selects B40 and 1011 selects B50; any
        // other type returns an empty string. The checks are separate ifs, but the codes differ,
        // so at most one applies.
        if (testType == 1008 || testType == 1023) {
            result = String.format("B30%s%d", grade, gender);
        }
        if (testType == 1024) {
            result = String.format("B40%s%d", grade, gender);
        }
        if (testType == 1011) {
            result = String.format("B50%s%d", grade, gender);
        }

        return result;
    }

    public static String heartRateTotalTag(String grade, int gender) {
        String result = "";

        // The total tags use the same layout with prefix A, whose keys cover levels 1–3, the range
        // getNumberLevel produces: getNumberLevel("A") is "1", and with gender 1 that gives
        // "A1011".
        result = String.format("A10%s%d", grade, gender);

        return result;
    }

    public static String balanceTotalTag(String grade, int gender) {
        String result = "";

        result = String.format("A20%s%d", grade, gender);

        return result;
    }

    public static String testTotalTag(int testType, String grade, int gender) {
        String result = "";

        // Same test-type selection as testTag, with A prefixes; other types return an empty
        // string.
        if (testType == 1008 || testType == 1023) {
            result = String.format("A30%s%d", grade, gender);
        }
        if (testType == 1024) {
            result = String.format("A40%s%d", grade, gender);
        }
        if (testType == 1011) {
            result = String.format("A50%s%d", grade, gender);
        }

        return result;
    }

    public static String translationTagToChinese(String englishTag) {
        String translation = "";

        // getInstance builds the map on first use; a missing key, including an empty tag from
        // testTag, returns an empty string rather than null.
        if (getInstance().translationTagMap.containsKey(englishTag)) {
            translation = getInstance().translationTagMap.get(englishTag);
        }

        return translation;
    }

    /**
     * Takes the first of squat, supine and crunches graded A or B, in that order, giving C01, C02
     * or C03, or C04 when none qualify, with the gender as the last digit. Example: squat C,
     * supine B, gender 1 gives "C021". A gender other than 0 or 1 returns empty, and a null score
     * that the chain reaches throws.
     */
    public static String imageId(String squatScore, String supineScore, String crunchesScore, int gender) {
        String imageId = "";

        if (gender == 1) {
            if (squatScore.equals("A") | squatScore.equals("B")) {
                imageId = "C011";
            } else if (supineScore.equals("A") | supineScore.equals("B")) {
                imageId = "C021";
            } else if (crunchesScore.equals("A") | crunchesScore.equals("B")) {
                imageId = "C031";
            } else {
                imageId = "C041";
            }
        } else if (gender == 0) {
            if (squatScore.equals("A") | squatScore.equals("B")) {
                imageId = "C010";
            } else if (supineScore.equals("A") | supineScore.equals("B")) {
                imageId = "C020";
            } else if (crunchesScore.equals("A") | crunchesScore.equals("B")) {
                imageId = "C030";
            } else {
                imageId = "C040";
            }
        }

        return imageId;
    }
}
