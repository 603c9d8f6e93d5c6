/*
 * Builds AT+PWMV command lines ending in CR LF, putting the value as lowercase hex in the first or
 * second byte slot and FF elsewhere.
 */
package com.zenvevia.kodamirror.tool;

/*16进制转换工具*/
public class Conversion {

    public static String getHexStringR(int value) {
        String str = Integer.toString(value, 16);
        // Pads single digits, so 10 becomes "0a".
        if (str.length() == 1){
            str = "0" + str;
        }
        return "AT+PWMV<" + str + "FFFFFF>\r\n";
    }

    public static String getHexStringG(int value) {
        String str = Integer.toString(value, 16);
        if (str.length() == 1){
            str = "0" + str;
        }
        return "AT+PWMV<FF" + str + "FFFF>\r\n";
    }


}
