/*
 * Declares no methods, so implementing it adds no obligations.
 */
package cn.britenor.weixue.student.interfaces;

public interface WXPay {
}
