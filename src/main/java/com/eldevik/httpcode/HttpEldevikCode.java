/*
 * Maps a small set of server result codes to Chinese messages and checks user input for email,
 * plan-name, password and phone-number formats. Each check is a static method. The only shared
 * state is two compiled patterns, which are built when the class loads, so callers can use the
 * methods in any order.
 */
package com.eldevik.httpcode;

import android.annotation.SuppressLint;

import java.util.regex.Pattern;

public class HttpEldevikCode {
	public static final String rooturl = "http://vendor.example:8888/";//root路径
	
	public static final String Success = "0";//操作成功
	public static final String Failure = "1";//操作失败
	public static final String Expired = "2";//session过期

	//注册信息
	public static final String UserNameExistent = "11";//用户名已经被注册
	public static final String UserNameNonExistent = "12";//用户名不存在
	public static final String VerificationCodeError = "13";//验证码错误
	
	
	/**
	 * 根据code返回相应的中文code信息
	 */
	public static String getCodeInfo(String code) {
		String restr = "";
		// Null and empty codes, like any code not listed below, yield an empty string rather than
		// null.
		if(code == null || code.length()==0)
			return restr;
		if(code.equals(Success))
			restr = "成功";
		else if(code.equals(Failure))
			restr = "失败";
		else if(code.equals(Expired))
			restr = "session过期，app需退出到登录界面";
		else if(code.equals(UserNameExistent))
			restr = "用户名已注册";
		else if(code.equals(UserNameNonExistent))
			restr = "用户名不存在";
		else if(code.equals(VerificationCodeError))
			restr = "验证码错误";
		return restr;
	}

	/**
	 * 判断是否是邮箱
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isEmail(String username) {
		username = username.toLowerCase();
		return emailer.matcher(username).matches();
	}
	private static Pattern emailer =  Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

	@SuppressLint("DefaultLocale")
	public static boolean isPlanname(String username) {
		username = username.toLowerCase();
		return plannamer.matcher(username).matches();
	}
	private static Pattern plannamer =  Pattern.compile("^[\u4E00-\u9FA5_a-zA-Z0-9]+$");


	/**
	 * 判断密码格式 是否符合标准
	 */
	public static boolean isPasswordValid(String password) {
		boolean isSemanticallyValid = false;
		boolean isOK1 = true; boolean	isOK2 = false;
		if(password!=null){
			for(int i=0;i<password.length();i++){
				char char1 = password.charAt(i);
				if(!Character.isLetter(char1)&&!Character.isDigit(char1)){
					isOK1 = false;
				}}
			if(password.length() >= 6&&password.length()<=20){
				isOK2 = true;
			}}
		if(isOK1&&isOK2){
			isSemanticallyValid = true;
		}else{
			isSemanticallyValid = false;
		}
		return isSemanticallyValid;
	}

	/**
	 * 是否是手机号
	 */
	public static boolean isCellPhoneNumber(String username) {
		boolean isSemanticallyValid = false;
		// Accepts exactly 11 ASCII digits starting with 1: 12345678901 is true, while a 10-digit
		// string or one containing a letter is false.
		if(username!=null&&username.length()==11&&username.charAt(0)=='1'){
			for(int i=0;i<username.length();i++){
				char char1 = username.charAt(i);
				if(char1>'9'||char1<'0'){
					return false;
				}				
			}
			isSemanticallyValid = true;
		}
		return isSemanticallyValid;
	}
	
}
