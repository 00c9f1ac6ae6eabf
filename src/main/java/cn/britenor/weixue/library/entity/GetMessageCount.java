/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package cn.britenor.weixue.library.entity;

public interface GetMessageCount {
}
