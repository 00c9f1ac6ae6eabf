/*
 * Holds a user's contact details as public fields on an ActiveAndroid Model subclass, with no
 * accessors or logic of its own.
 */
package cn.britenor.weixue.library.entity;

import com.activeandroid.Model;

public class Contact extends Model {
    public String uid;
    public String token;
    public String mobile;
    public String nickname;
    public int sex;
    public int userType;
    public String realname;
    public String headUrl;
    public String userid;
}
