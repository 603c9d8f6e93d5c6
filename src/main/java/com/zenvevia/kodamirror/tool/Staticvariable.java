/*
 * Holds mutable process-wide flags that any class can read and change directly.
 */
package com.zenvevia.kodamirror.tool;

public class Staticvariable {
    public static String Connect = "0"; //连接状态
    public static boolean iskey1 = true,iskey2 = true,iskey3 = true,iskey4 = true;
}
