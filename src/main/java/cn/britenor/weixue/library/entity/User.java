/*
 * A user's core record of uid, mobile, token, real name, sex code and head image URL, each with a
 * getter and a setter. Unlike the read-only UserInfo it can be built or updated field by field;
 * unset ints read 0 and unset strings null.
 */
package cn.britenor.weixue.library.entity;

public class User {
    private int uid;
    private String mobile;
    private String token;
    private String realname;
    private int sex;
    private String headUrl;
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getRealname() { return realname; }
    public void setRealname(String realname) { this.realname = realname; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
}
