/*
 * One VIP option: a month count and an hcoin amount, both read-only, plus a settable choose flag.
 */
package cn.britenor.weixue.library.entity;

public class VipApply {
    private int month;
    private int hcoin;
    private boolean choose;
    public int getMonth() { return month; }
    public int getHcoin() { return hcoin; }
    public boolean isChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
}
