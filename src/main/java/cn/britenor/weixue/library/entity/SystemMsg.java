/*
 * A system notice with ID, title, content and an int readStatus; only readStatus has a setter, so
 * a caller can mark a held entry without refetching it.
 */
package cn.britenor.weixue.library.entity;

public class SystemMsg {
    private int noticeId;
    private String title;
    private String content;
    private int readStatus;
    public int getNoticeId() { return noticeId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public int getReadStatus() { return readStatus; }
    public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
}
