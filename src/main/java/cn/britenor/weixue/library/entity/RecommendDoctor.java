/*
 * A doctor entry in a recommendation list. Identity, office and registerStatus are read-only,
 * while the int flags isAttention and isApply have setters, so a caller can update an entry
 * already held in a list without rebuilding it.
 */
package cn.britenor.weixue.library.entity;

public class RecommendDoctor {
    private int uid;
    private String realname;
    private String headUrl;
    private String office;
    private int registerStatus;
    private int isAttention;
    private int isApply;
    public int getUid() { return uid; }
    public String getRealname() { return realname; }
    public String getHeadUrl() { return headUrl; }
    public String getOffice() { return office; }
    public int getRegisterStatus() { return registerStatus; }
    public int getIsAttention() { return isAttention; }
    public void setIsAttention(int isAttention) { this.isAttention = isAttention; }
    public int getIsApply() { return isApply; }
    public void setIsApply(int isApply) { this.isApply = isApply; }
}
