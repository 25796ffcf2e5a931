/*
 * Tells whether a string is an 11-digit mobile number starting with 1, rejecting null or empty
 * input before the regex runs.
 */
package cn.teltaren.android.qtapplib.utils;

import android.text.TextUtils;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.RequestT;

import java.util.regex.Pattern;

/**
 * PhoneNumberValidator
 * <p/>
 * <p/>
 * 电话号码检测
 */
public class PhoneNumberValidator {

	public static void main(String[] args) {

		RequestT<String> clBean = new RequestT<String>(ProjectConfig.REQUEST_STYLE);
		clBean.setData("my test");
		System.out.println(clBean.getStyledData());
	}

	public static boolean validate(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		} else {
			// For example, "13812345678" matches: 1, then 3 from the set, then one digit, then
			// eight more. A 10-digit string fails at the $ anchor.
			return Pattern.compile("^1[3|4|5|7|8|9][0-9]\\d{8}$").matcher(phoneNumber).matches();
		}
	}
}
