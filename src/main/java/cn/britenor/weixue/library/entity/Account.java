/*
 * Carries an account and a password; it has setters only, with no getters.
 */
package cn.britenor.weixue.library.entity;

public class Account {
    private String account;
    private String password;
    public void setAccount(String account) { this.account = account; }
    public void setPassword(String password) { this.password = password; }
}
