/*
 * Holds the numeric result codes shared with the request layer, plus input validators. Each
 * validator shows a failure toast with a localized string and returns false, or returns true
 * silently when the input passes. checkResponseCode maps known server and network error codes to
 * user feedback and tells the caller whether it handled the response, so callers fall back to
 * their own handling for any other code.
 */
package com.draleza.sdk.core.utility;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.request.SzResponse;

public class SzError {
	public final static int RequestSucCode = 0;
	public final static int RequestSucCode_Ver = 1000;

	public final static int RequestFailCode = -1;

	public final static int Error_NET = 10000;
	public final static int Error_TIME_OUT = 10001;
	public final static int Error_FB_LOGIN_CANCEL = 10002;
	public final static int Error_FB_LOGIN_FAIL = 10003;
	public final static int Error_TW_LOGIN_FAIL = 10005;

	public final static int Error_DUPLICATE_LOGIN = 10006;
	public final static int Error_LOGIN_CANCEL = 10007;

	public final static int Error_WRONG_VER_CODE = -101;// 验证码错误

	public final static int Error_PWD = -103;// 密码错误

	public final static int Error_USER_NOT_EXIST = -107;// 用户不存在

	public final static int Error_SESSION = -108;//session失效

	public final static int Error_USER_EXIST = -110;// 账号已存在

	public final static int Error_SIM_MESSAGE_TOO_MORE = -303;// 短信发送过多
    public final static int Error_PAY_BILL_FAIL = 11000;

    public final static int Error_PAY_PRO_NOT_EXIST = 11001;

    public final static int Error_PAY_PRO_QUERY_FAIL = 11002;

    public final static int Error_PAY_BILL_UNSUPPORTED = 11003;
	
	public final static int Error_VER_QUESTION_ERR = -251;// 验证问题错误

	public final static int Error_VER_TIME_OUT = -252;// 验证码超时

	public final static int Error_TW_FB_HAVE_BIND = -205;

	public final static int Error_JSON = 990;// 返回字段类型错误

	public final static int Error_LOG_PART_SUC = -180;//登录成功 游戏服务器失败


	public static boolean checkMial(SzTip szTip, String email) {
		boolean success = false;
		// Checks run in order and stop at the first failure, so each call shows at most one toast.
		if (SzUtility.checkNull(email)) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("type_in_user_email"));
		} else if (!SzUtility.isEmail(email)) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("type_in_right_email"));
		} else {
			success = true;
		}
		return success;
	}

	public static boolean checkMobile(SzTip szTip, String mobile) {
		boolean success = false;
		if (SzUtility.checkNull(mobile)) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("type_in_user_phone_number"));
		} else if (!SzUtility.isMoible(mobile)) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("type_in_right_mobile"));
		} else {
			success = true;
		}
		return success;
	}

	public static boolean checkNickName(SzTip szTip, String nickName) {
		boolean success = false;
		if (SzUtility.checkNull(nickName)) {
			szTip.showFailToast(SzResourceManage.findStringByName("type_in_nick"));
		} else if (nickName.contains(" ")){
            szTip.showFailToast(SzResourceManage.findStringByName("nick_contain_blank"));
        } else {
            // Measures display width rather than length: each character in U+4E00 to U+9FA5 counts
            // 2 and anything else counts 1.
            int valueLength = 0;
            String chinese = "[\u4e00-\u9fa5]";
            for (int i = 0; i < nickName.length(); i++) {
                // Works per UTF-16 unit, so a character outside the basic plane adds two units of
                // width 1 each.
                String temp = nickName.substring(i, i + 1);

                if (temp.matches(chinese)) {

                    valueLength += 2;
                } else {
                    valueLength += 1;
                }
            }

            // The limit is 16 units: six such characters plus four Latin letters give 16 and pass,
            // while eight plus one give 17 and fail.
            if (valueLength > 16) {
                szTip.showFailToast(SzResourceManage.findStringByName("nick_too_long"));
            } else {
                success = true;
            }
        }
		return success;
	}

	public static boolean checkPwd(SzTip szTip, String pwd) {
		boolean success = false;
		// The SzUtility format check runs before the length checks, so a badly formed short
		// password gets the format message rather than the too-short one; accepted lengths are 6
		// to 18.
		if (SzUtility.checkNull(pwd)) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("pwd_empty"));
		} else if (!SzUtility.checkPassword(pwd)) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("type_in_right_pwd"));
		} else if (pwd.length() < 6) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("pwd_last_six"));
		} else if (pwd.length() > 18) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("pwd_more_long"));
		} else {
			success = true;
		}
		return success;
	}

	public static boolean checkVerCode(SzTip szTip, String verCode) {
		boolean success = false;
		if (SzUtility.checkNull(verCode)) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("ver_code_empty"));
		} else if (verCode.length() != 6) {
			szTip.showFailToast(SzResourceManage
					.findStringByName("ver_code_too_long"));
		} else {
			success = true;
		}
		return success;
	}

	/**
	 * Returns true when the code was handled here with user feedback. Returns false for success
	 * and for any unlisted code, leaving the caller to deal with it.
	 */
	public static boolean checkResponseCode(SzTip szTip, SzResponse response) {
		int resCode = response.code;
		boolean result = false;
		switch (resCode) {
		case SzError.Error_WRONG_VER_CODE: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("ver_code_wrong"));
			break;
		}
		case SzError.Error_PWD: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("pwd_is_wrong"));
			break;
		}
		case SzError.Error_USER_NOT_EXIST: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("user_not_exist"));
			break;
		}
		// An invalid session shows no toast: the waiting indicator is dismissed and the SDK logs
		// the user out.
		case SzError.Error_SESSION: {
			result = true;
			szTip.disWaitProgress();
			SzSDK.logOut();
			break;
		}
		case SzError.Error_USER_EXIST: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("user_exist"));
			break;
		}
		case SzError.Error_TW_FB_HAVE_BIND: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("tw_fb_have_binded"));
			break;
		}
		case SzError.Error_SIM_MESSAGE_TOO_MORE: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("sim_message_too_more"));
			break;
		}
		case SzError.Error_VER_QUESTION_ERR: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("ver_question_wrong"));
			break;
		}
		case SzError.Error_VER_TIME_OUT: {
			result = true;
			szTip.showFailToast(SzResourceManage
					.findStringByName("ver_code_time_out"));
			break;
		}
		// Network failure and timeout share one message.
		case SzError.Error_NET:
		case SzError.Error_TIME_OUT: {
			result = true;
			szTip.showFailToast(SzResourceManage.findStringByName("error_net"));
			break;
		}
		// Other codes, including Error_JSON and Error_LOG_PART_SUC, are left to the caller.
		default:

			result = false;
			break;
		}
		return result;
	}

}
