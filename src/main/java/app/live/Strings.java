/*
 * All three methods yield the exact string passed in; decode and decrypt simply route through get.
 */
package app.live;

/**
 * 字符串入口：代码把自己的字符串藏在这里，原样返回参数
 */
public class Strings {

    public static String get(String s) {
        return s;
    }

    public static String decode(String s) {
        return get(s);
    }

    public static String decrypt(String s) {
        return get(s);
    }
}
