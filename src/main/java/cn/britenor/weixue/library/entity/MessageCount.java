/*
 * Holds a message count as an int with a getter only; it reads 0 unless filled.
 */
package cn.britenor.weixue.library.entity;

public class MessageCount {
    private int msgCount;
    public int getMsgCount() { return msgCount; }
}
