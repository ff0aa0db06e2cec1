package cn.evtelix.support;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import java.util.regex.Pattern;

public class EditTextUtils {

    /**
     * 账号、密码只允许字母、数字和下划线
     */
    private static final Pattern SPECIAL_CHARACTERS = Pattern.compile("[^0-9a-zA-Z_]");

    /**
     * 手机号长度
     */
    private static final int PHONE_LENGTH = 11;

    /**
     * 过滤输入中的空格、换行等空白字符
     */
    public static void filterSpace(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        if (sb == null) {
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.append(source.charAt(i));
                    }
                }
                // null 表示原样接受
                return sb == null ? null : sb.toString();
            }
        });
    }

    /**
     * 设置手机号格式：只能输入数字，最多11位
     */
    public static void setPhoneNumberFormat(EditText editText) {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        addFilter(editText, new InputFilter.LengthFilter(PHONE_LENGTH));
    }

    /**
     * 判断字符串中是否有特殊字符
     *
     * @return 有返回true，没有返回false
     */
    public static boolean specialCharacters(String str) {
        return SPECIAL_CHARACTERS.matcher(str).find();
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
