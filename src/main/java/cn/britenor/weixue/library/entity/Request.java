/*
 * Read-only teacher entry with uid, real name, head image URL and office; MyDoctorListViewAdapter
 * shows one per row.
 */
package cn.britenor.weixue.library.entity;

public class Request {
    private int uid;
    private String realname;
    private String headUrl;
    private String office;
    public int getUid() { return uid; }
    public String getRealname() { return realname; }
    public String getHeadUrl() { return headUrl; }
    public String getOffice() { return office; }
}
