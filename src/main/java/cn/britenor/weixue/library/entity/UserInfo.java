/*
 * Read-only account details: identity fields, fan and publish counts, city, job title, office,
 * ability, honor, an attention flag and a checkStatus int. With no setters, an instance cannot be
 * changed through its methods, and ints read 0 and strings null when never filled. It shares uid,
 * token, mobile, sex, realname and headUrl with User and adds nickname and userType.
 */
package cn.britenor.weixue.library.entity;

public class UserInfo {
    private int uid;
    private String token;
    private String mobile;
    private String nickname;
    private int sex;
    private int userType;
    private String realname;
    private String headUrl;
    private int fans;
    private int publish;
    private String city;
    private String jobTitle;
    private String office;
    private String ability;
    private String honor;
    private boolean attention;
    private int checkStatus;
    public int getUid() { return uid; }
    public String getToken() { return token; }
    public String getMobile() { return mobile; }
    public String getNickname() { return nickname; }
    public int getSex() { return sex; }
    public int getUserType() { return userType; }
    public String getRealname() { return realname; }
    public String getHeadUrl() { return headUrl; }
    public int getFans() { return fans; }
    public int getPublish() { return publish; }
    public String getCity() { return city; }
    public String getJobTitle() { return jobTitle; }
    public String getOffice() { return office; }
    public String getAbility() { return ability; }
    public String getHonor() { return honor; }
    public boolean isAttention() { return attention; }
    public int getCheckStatus() { return checkStatus; }
}
