/*
 * Holds one hcoin string, readable through a getter and never set here.
 */
package cn.britenor.weixue.library.entity;

public class Icon {
    private String hcoin;
    public String getHcoin() { return hcoin; }
}
