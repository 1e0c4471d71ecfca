/*
 * Linear, case-sensitive search; the array and its elements must be non-null, while a null value
 * matches nothing.
 */
package cn.dorlatix.aggreg.utils;

public class Arrays {

    /**
     * 数组是否包含指定字符串
     */
    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
