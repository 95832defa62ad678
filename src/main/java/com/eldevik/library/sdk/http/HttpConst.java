/*
 * Holds the backend root address, the numeric result codes, and static helpers that turn codes
 * into text and check or transform user input. CustomResultSync reports network and decode
 * failures with the negative codes. Zero and above are compared with the errno a server reply
 * carries in CommonResult. getCodeInfo gives fixed Chinese text and getHttpMessageByCode gives
 * text from the app's string resources for the same codes. The validators depend only on their
 * argument.
 */
package com.eldevik.library.sdk.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.eldevik.library.sdk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpConst {

    // 根路径
    public static final String rootUrl = "http://backend.example:8888/";


    // 应用自定义的错误码
    public static final int VolleyError = -2;     // 网络链接错误Volley
    /**
     * CustomResultSync uses the negative values for failures found before any server result
     * exists.
     */
    public static final int JsonException = -1;     // 解析异常

    // 应用自定义错误码
    public static final int Success = 0;               // 成功
    public static final int Failure = 1;               // 失败
    public static final int Expired = 2;				// session过期

    // 错误码定义
    public static final int UserNameExistent = 11;            // 用户名已存在
    public static final int UserNameNonExistent = 12;        // 用户名不存在
    public static final int VerificationCodeError = 13;     // 验证码错误

    // 邮箱格式
    private static final Pattern emailer = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

    /**
     * Codes not listed, including VolleyError and JsonException, return an empty string rather
     * than null.
     */
    @SuppressWarnings("unused")
    public static String getCodeInfo(int code) {
        String info = "";
        switch (code) {
            case UserNameExistent:
                info = "此手机号已注册";
                break;
            case UserNameNonExistent:
                info = "用户名不存在";
                break;
            case VerificationCodeError:
                info = "验证码错误";
                break;
            case Expired:
                info = "session过期，app需退出到登录界面";
                break;
            case Failure:
                info = "失败";
                break;
            case Success:
                info = "成功";
                break;
            default:
                break;
        }
        return info;
    }

    /**
     * Shifts each character up by its index and keeps the low seven bits. For example, "ab" gives
     * 'a'+0=97 and 'b'+1=99, so the result is "ac". A character of value 127 at index 1 wraps to
     * 0. Null or empty input returns an empty string, and otherwise the output has the same length
     * as the input.
     */
    public static String encryptPassword(String password) {
        StringBuilder encryptPassword = new StringBuilder();
        if (password != null && password.length() != 0) {
            for (int i = 0; i < password.length(); i++) {
                char aChar = password.charAt(i);
                int i1 = aChar + i;
                int i2 = i1 % 128;
                String format = String.format("%c", i2);
                encryptPassword.append(format);
            }
        }
        return encryptPassword.toString();
    }

    /**
     * Lowercases before matching, so a null argument throws NullPointerException. matches()
     * requires the whole string to fit the pattern, whose last label must be 2 to 4 letters.
     */
    @SuppressWarnings("unused")
    @SuppressLint("DefaultLocale")
    public static boolean isEmail(String email) {
        email = email.toLowerCase();
        Matcher matcher = emailer.matcher(email);
        return matcher.matches();
    }

    // 判断密码是否合法
    public static boolean isPasswordValid(String password) {
        // Legal only when the length is 6 to 20 and every character is a letter or digit by
        // Character's rules, which also count non-Latin letters. "abc123" passes, "abc12" fails on
        // length, and "abc 123" fails on the space. Null gives false.
        boolean isLegal = false;
        boolean haveOther = false;
        boolean isValid = false;
        if (password != null) {
            for (int i = 0; i < password.length(); i++) {
                char c = password.charAt(i);
                if (!Character.isLetter(c) && !Character.isDigit(c)) {
                    haveOther = true;
                }
            }
            if (password.length() >= 6 && password.length() <= 20) {
                isValid = true;
            }
        }
        if (!haveOther && isValid) {
            isLegal = true;
        }
        return isLegal;
    }

    // 判断是否手机号
    public static boolean isCellPhoneNumber(String number) {
        // True only for exactly 11 characters, the first being '1' and all of them ASCII digits,
        // e.g. "13800000000". Null gives false. ResetPasswordSync and VerificationCodeSync use
        // this test to pick the account type they send.
        boolean isCellPhoneNumber = false;
        if (number != null && number.length() == 11) {
            if (number.charAt(0) == '1') {
                for (int i = 0; i < number.length(); i++) {
                    char c = number.charAt(i);
                    if (c > '9' || c < '0') {
                        return false;
                    }
                }
                isCellPhoneNumber = true;
            }
        }
        return isCellPhoneNumber;
    }

    // 判断用户名是否合法
    public static boolean isUserNameValid(String userName) {
        // Accepts characters in isChineseChar's range, ASCII digits, ASCII letters and underscore,
        // and stops at the first other character. An empty name passes because the loop never
        // runs, and null throws NullPointerException.
        boolean isLegal = true;
        for (int i = 0; i < userName.length(); i++) {
            char c = userName.charAt(i);
            if (!isChineseChar(c) && (c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c != '_')) {
                isLegal = false;
                break;
            }
        }
        return isLegal;
    }

    /**
     * Tests the char value against the CJK Unified Ideographs range. Characters outside the Basic
     * Multilingual Plane arrive as surrogate chars and fail.
     */
    private static boolean isChineseChar(char c) {
        return ((c >= 0x4E00) && (c <= 0x9FBB));
    }

    /**
     * Resolves the codes through string resources, so the text follows the device language. Unlike
     * getCodeInfo, JsonException has a message here. VolleyError and unknown codes return an empty
     * string.
     */
    public static String getHttpMessageByCode(int code, Context context) {
        String errorMessage = "";
        switch (code) {
            case HttpConst.JsonException:
                errorMessage = context.getString(R.string.http_response_json_error);
                break;
            case HttpConst.Success:
                errorMessage = context.getString(R.string.http_response_success);
                break;
            case HttpConst.Failure:
                errorMessage = context.getString(R.string.http_response_failure);
                break;
            case HttpConst.Expired:
                errorMessage = context.getString(R.string.http_response_session_expired);
                break;
            case HttpConst.UserNameExistent:
                errorMessage = context.getString(R.string.http_response_account_is_existent);
                break;
            case HttpConst.UserNameNonExistent:
                errorMessage = context.getString(R.string.http_response_account_is_not_existent);
                break;
            case HttpConst.VerificationCodeError:
                errorMessage = context.getString(R.string.http_response_verification_code_error);
                break;
            default:
                break;
        }
        return errorMessage;
    }
}
