/*
 * Small shared helpers: copying common request fields into command params by reflection, time
 * formatting, forgiving integer parsing, and checking a real name and an 18-digit ID number. The
 * ID check shows a toast when it fails.
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.widget.EditText;

import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
    /**
     * Weights for the first 17 ID digits in the checksum; the weighted sum modulo 11 picks a
     * character from ID_CHECK_CODES.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 把通用参数复制到命令参数的同名字段（命令参数一般继承 CommonParams）。
     */
    public static void fillCommonParams(CommonParams common, Object params) {
        // Only public fields of CommonParams, inherited public ones included, are copied; a target
        // without a same-named public field is skipped.
        for (Field field : CommonParams.class.getFields()) {
            try {
                Field target = params.getClass().getField(field.getName());
                target.set(params, field.get(common));
            } catch (Exception e) {
                // 目标没有同名字段，跳过
            }
        }
    }

    /** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 空串或非数字返回 0 */
    public static int toInt(String s) {
        try {
            // The text is trimmed first, so " 42 " gives 42; null throws inside the try and also
            // gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 姓名：2 到 20 个汉字，可带间隔号“·” */
    public static boolean isValidName(String name) {
        // The length limits count the separator too, so one character fails and a two-part name of
        // three characters passes.
        return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2 && name.length() <= 20;
    }

    /**
     * 18 位身份证号：前 17 位数字、出生日期有效、末位校验码正确。不合法时提示并返回 false。
     */
    public static boolean isValidIdCard(EditText input) {
        String id = input.getText().toString().trim().toUpperCase(Locale.US);
        boolean valid = id.matches("\\d{17}[\\dX]");
        if (valid) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // Example: a weighted sum of 123 gives 123 % 11 = 2, so the last character must be
            // 'X'; characters at index 6 to 13 hold the birth date.
            valid = ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17) && isValidBirthday(id.substring(6, 14));
        }
        if (!valid) {
            ToastUtil.show(input.getContext(), "身份证格式错误");
        }
        return valid;
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as 20230230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            // The date must lie in the past and its year must be 1900 or later.
            return birthday.before(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (Exception e) {
            return false;
        }
    }
}
