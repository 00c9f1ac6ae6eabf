/*
 * Read-only profile of one user, covering identity, contact, school, age and office details. Only
 * getters exist, so the object cannot be changed through its own methods; unset ints read 0 and
 * unset strings null.
 */
package cn.britenor.weixue.library.entity;

public class Profile {
    private int uid;
    private String headUrl;
    private String realname;
    private int sex;
    private String birthday;
    private String mobile;
    private String school;
    private String idcardNo;
    private int age;
    private String office;
    public int getUid() { return uid; }
    public String getHeadUrl() { return headUrl; }
    public String getRealname() { return realname; }
    public int getSex() { return sex; }
    public String getBirthday() { return birthday; }
    public String getMobile() { return mobile; }
    public String getSchool() { return school; }
    public String getIdcardNo() { return idcardNo; }
    public int getAge() { return age; }
    public String getOffice() { return office; }
}
