/*
 * Defines the server's result codes as four-character strings and turns them into Chinese
 * messages. The class also scrambles passwords character by character and validates email,
 * plan-name, password, user-name and phone-number input. getCodeInfo compares its input against
 * the codes in a fixed if-else chain. Every helper is static, and the only shared state is the two
 * compiled patterns, created at class load.
 */
package com.eldevik.httpcode;

import android.annotation.SuppressLint;

import java.util.regex.Pattern;

public class Httpcode {

	public static final String RegisterSuccess = "1000";//注册成功
	public static final String LoginSuccess = "1010";//登录成功
	public static final String LogoutSuccess = "1020";//登出成功
	public static final String ChangepwSuccess = "1030";//修改成功
	public static final String ReplacepwMailSuccess = "1040";//替代密码邮件发送成功
	
	/**
	 * Within each sync group the last digit tells whether the client must update: 1110 means no
	 * update and 1111 means update. The same holds for 1120/1121, 1130/1131, 1100/1101 and
	 * 1220/1221.
	 */
	public static final String privatePlanClientNew = "1110";//私有计划：客户端无需更新
	public static final String privatePlanServerNew = "1111";//私有计划：客户端需更新
	public static final String historyinfoClientNew = "1120";//历史信息：客户端无需更新
	public static final String historyinfoServerNew = "1121";//历史信息：客户端需更新
	public static final String cursorinfoClientNew = "1130";//游标信息：客户端无需更新
	public static final String cursorinfoServerNew = "1131";//游标信息：客户端需更新
	
	public static final String userinfoClientNew = "1100";//用户信息：客户端无需更新
	public static final String userinfoServerNew = "1101";//用户信息：客户端需更新


	public static final String freedomRecordWithUpdate = "1221";//自由模式历史同步成功，客户端需要更新
	public static final String freedomRecordWithOutUpdate = "1220";//自由模式历史同步成功，客户端无需更新
	public static final String freedomRecordSyncFaild = "0220";//自由模式历史同步失败
	
	
	public static final String MailpwError = "0000";//帐号或密码错误
	public static final String MailemptyError = "0010";//用户名不能为空
	public static final String MailberegisterError = "0011";//对不起!该用户名已经被注册
	public static final String ResetpwMailnotexistError = "0012";//对不起!该邮箱尚未被注册
	public static final String OldpwError = "0020";//原密码错误!
	public static final String PwlesssixError = "0021";//新密码小于6位
	public static final String PwformatError = "0022";//新密码格式错误
	
	public static final String userinfoError = "0100";//用户信息同步错误
	
	public static final String privatePlanSyncError = "0110";//私有计划同步错误
	
	public static final String cursorinfoSyncError = "0130";//游标信息同步失败
	
	public static final String planScoreSubmitSuccess = "1290";//计划评分成功
	public static final String planScoreSubmitFaild = "0290";//计划评分失败
	

	/**
	 * This value equals ResetpwMailnotexistError, so getCodeInfo returns the unregistered-mailbox
	 * message for it; the two cannot be told apart by value.
	 */
	public static final String accountHadBeenUsed = "0012";//该账户已被绑定，请先解绑后再操作
	public static final String accountHadNotBeenUsed = "1012";//该第三方账户尚未被绑定
	public static final String thirdPartyLoginResponseSuccess = "1200";//第三方账户登录成功
	public static final String thirdPartyLoginResponseFaild = "0200";//第三方账户登录失败

	public static final String rooturl = "http://vendor.example:8888/";//root路径
	
	public static final String weixinShareSuccess = "9000";//微信分享成功
	

	
	/**
	 * 根据code返回相应的中文code信息
	 */
	public static String getCodeInfo(String code) {
		String restr = "";
		// Null, empty and unlisted codes return an empty string, never null; the plan-score codes,
		// accountHadNotBeenUsed and the third-party login codes are among the unlisted ones.
		if(code == null || code.length()==0)
			return restr;
		// The first matching branch wins. PwlesssixError and PwformatError both produce the same
		// prompt asking for six or more letters and digits.
		if(code.equals(RegisterSuccess))
			restr = "注册成功";
		else if(code.equals(LoginSuccess))
			restr = "登录成功";
		else if(code.equals(LogoutSuccess))
			restr = "登出成功";
		else if(code.equals(ChangepwSuccess))
			restr = "密码修改成功";
		else if(code.equals(ReplacepwMailSuccess))
			restr = "密码重置邮件已发送,请查收";
		
		else if(code.equals(MailpwError))
			restr = "用户名或密码错误";
		else if(code.equals(MailemptyError))
			restr = "用户名不能为空";
		else if(code.equals(MailberegisterError))
			restr = "对不起!该用户名已经被注册";
		else if(code.equals(ResetpwMailnotexistError))
			restr = "对不起!该邮箱尚未被注册";
		else if(code.equals(OldpwError))
			restr = "原密码错误";
		else if(code.equals(PwlesssixError))
			restr = "请输入六位以上的字母与数字组合";
		else if(code.equals(PwformatError))
			restr = "请输入六位以上的字母与数字组合";
		
		else if(code.equals(userinfoError))
			restr = "个人信息:同步错误";
		else if(code.equals(userinfoClientNew))
			restr = "个人信息:客户端无需更新";
		else if(code.equals(userinfoServerNew))
			restr = "个人信息:客户端需更新";
		
		else if(code.equals(privatePlanSyncError))
			restr = "私有计划信息:同步失败";
		else if(code.equals(privatePlanClientNew))
			restr = "私有计划信息:客户端无需更新";
		else if(code.equals(privatePlanServerNew))
			restr = "私有计划信息:客户端需更新";
	
		else if(code.equals(historyinfoClientNew))
			restr = "历史信息:客户端无需更新";
		else if(code.equals(historyinfoServerNew))
			restr = "历史信息:客户端需更新";
	
		else if(code.equals(cursorinfoSyncError))
			restr = "游标信息:同步失败";
		else if(code.equals(cursorinfoClientNew))
			restr = "游标信息:客户端无需更新";
		else if(code.equals(cursorinfoServerNew))
			restr = "游标信息:客户端需更新";
		
		else if(code.equals(weixinShareSuccess))
			restr = "微信分享信息:本地信息上传成功";
		else if(code.equals(freedomRecordWithOutUpdate))
			restr = "自由模式历史同步成功，客户端无需更新";
		else if(code.equals(freedomRecordWithUpdate))
			restr = "自由模式历史同步成功，客户端需要更新";
		else if(code.equals(freedomRecordSyncFaild))
			restr = "自由模式历史同步失败";

		return restr;
	}

	/**
	 * Adds each character's index to its code and wraps the sum modulo 128, then rebuilds the
	 * string. For example "ab" becomes 'a'+0 and 'b'+1, giving "ac", while 'z' at index 10 gives
	 * (122 + 10) % 128 = 4, a control character. Characters above 127 are also folded into 0 to
	 * 127, so different inputs can give the same output. Null or empty input returns an empty
	 * string.
	 */
	public static String encryptPassword(String password) {
		StringBuilder sb = new StringBuilder();
		if(password == null || password.length()==0)
			return "";
		for (int i=0; i < password.length(); i++) {
			int a = password.charAt(i);
			a = (a + i) % 128;
			sb.append(String.format("%c", a));
		}
		return sb.toString();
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

	/**
	 * 判断 计划名 是否合法
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isPlanname(String planname) {
		planname = planname.toLowerCase();
		// Allows only CJK ideographs from U+4E00 to U+9FA5, underscore, ASCII letters and digits,
		// with at least one character. plan_1 passes, while an empty string or a name with a space
		// fails.
		return plannamer.matcher(planname).matches();
	}
	private static Pattern plannamer =  Pattern.compile("^[\u4E00-\u9FA5_a-zA-Z0-9]+$");


	/**
	 * 判断密码格式 是否符合标准
	 */
	public static boolean isPasswordValid(String password) {
		boolean isSemanticallyValid = false;
		boolean isOK1 = true; boolean	isOK2 = false;
		// Letters and digits are tested as Character defines them, so non-ASCII letters also pass,
		// and the length must be 6 to 20 inclusive. Null and empty input return false because
		// isOK2 is never set. abc12 fails on length and abc_123 on the underscore.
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
	 * 判断用户名是否合法
	 */
	public static boolean isUserNameValid(String username){
		// An empty name passes because the loop never runs, and null throws. The Chinese range
		// here reaches 0x9FBB, a little wider than the 9FA5 limit of the plan-name pattern.
		for(int i=0;i<username.length();i++){
			char char1 = username.charAt(i);
			if(!isChineseChar(char1)&&(char1<'0'||char1>'9')&&(char1<'a'||char1>'z')&&(char1<'A'||char1>'Z')&&char1!='_'){
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否是中文字符
	 */
	private static boolean isChineseChar(char a) {
		return a >= 0x4E00 && a <= 0x9FBB;
	}
	

	/**
	 * 是否是手机号
	 */
	public static boolean isCellPhoneNumber(String username) {
		boolean isSemanticallyValid = false;
		// Requires exactly 11 characters, a leading 1 and only ASCII digits: 12345678901 is valid,
		// and 1234567890a is not.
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
