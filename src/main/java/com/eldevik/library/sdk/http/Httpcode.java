/*
 * Mirrors HttpConst but keeps the server result codes as strings, for callers that hold errno as
 * text; the two client-side failure codes stay int. getCodeInfo maps those strings to the same
 * Chinese messages, and encryptPassword repeats HttpConst's algorithm.
 */
package com.eldevik.library.sdk.http;

public class Httpcode {
    // 根路径
    public static final String rootUrl = "http://backend.example:8888/";


    // 应用自定义的错误码
    public static final int VolleyError = -2;     // 网络链接错误Volley

    public static final int JsonException = -1;     // 解析异常


    // 应用自定义错误码
    public static final String Success = "0";               // 成功
    public static final String Failure = "1";               // 失败
    public static final String Expired = "2";				// session过期

    // 错误码定义
    public static final String UserNameExistent = "11";            // 用户名已存在
    public static final String UserNameNonExistent = "12";        // 用户名不存在
    public static final String VerificationCodeError = "13";     // 验证码错误

    @SuppressWarnings("unused")
    public static String getCodeInfo(String code) {
        // Comparison is exact string equality, so "02" or " 2" do not match Expired. Null, empty
        // or unknown codes return an empty string.
        String info = "";
        if (code != null && code.length() != 0) {
            if (code.equals(Success)) {
                info = "成功";
            } else if (code.equals(Failure)) {
                info = "失败";
            } else if (code.equals(Expired)) {
                info = "session过期，app需退出到登录界面";
            } else if (code.equals(UserNameExistent)) {
                info = "此手机号已注册";
            } else if (code.equals(UserNameNonExistent)) {
                info = "用户名不存在";
            } else if (code.equals(VerificationCodeError)) {
                info = "验证码错误";
            }
        }
        return info;
    }

    /**
     * Gives the same output as HttpConst.encryptPassword for any input: each character plus its
     * index, modulo 128.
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
}
