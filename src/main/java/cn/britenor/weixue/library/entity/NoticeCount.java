/*
 * Holds a new-item count as an int with a getter only; it reads 0 unless filled.
 */
package cn.britenor.weixue.library.entity;

public class NoticeCount {
    private int newCount;
    public int getNewCount() { return newCount; }
}
