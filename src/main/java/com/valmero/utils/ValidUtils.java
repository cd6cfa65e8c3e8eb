package com.valmero.utils;

/**
 * 输入校验
 */
public class ValidUtils {
	public static boolean isMobileNumberValid(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isQQValid(String qq) {
		return qq != null && qq.matches("[1-9]\\d{4,10}");
	}

	public static boolean isEmailValid(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isImagePathValid(String path) {
		return path != null && path.matches("(?i).+\\.(jpg|jpeg|png|gif|bmp)");
	}
}
