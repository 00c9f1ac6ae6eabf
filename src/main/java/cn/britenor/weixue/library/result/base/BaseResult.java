/*
 * Holds the int code and msg string that every result wrapper inherits.
 */
package cn.britenor.weixue.library.result.base;

public class BaseResult {
    private int code;
    private String msg;
    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
