/*
 * Shared string constants: one endpoint URL and several key strings, each key's value equal to its
 * field name.
 */
package com.prinotia.speedme.xl;

public class Constants {
    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static  String URL="http://api.example/index.php?c=api&m=app&appid=YOUR_APP_ID";
    public static String ifShow="ifShow";
    public static String ShowWeb="ShowWeb";
    public static String Url="Url";

    public static String UpdateUrl="UpdateUrl";//更新地址 UpdateUrl
    public static String IsUpdate="IsUpdate";
}
