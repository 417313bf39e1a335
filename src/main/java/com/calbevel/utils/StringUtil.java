/*
 * Tests that a string is non-null and has at least one character.
 */
package com.calbevel.utils;

/**
 * <p><b>简述</b></p>
 * <String 判空>
 */
public class StringUtil {
    public static Boolean isNotEmpty(String str){
        if (str!=null&&str.length()>0){
            return true;
        }else{
            return false;
        }
    }
}
