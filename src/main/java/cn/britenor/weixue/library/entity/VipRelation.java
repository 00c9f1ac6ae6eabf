/*
 * Holds a single vip flag, which reads false unless filled.
 */
package cn.britenor.weixue.library.entity;

public class VipRelation {
    private boolean vip;
    public boolean isVip() { return vip; }
}
