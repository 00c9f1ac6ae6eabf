/*
 * Declares one callback, noticeCount, which takes nothing and returns nothing.
 */
package cn.britenor.weixue.library.entity;

public interface GetNoticeCount {
    void noticeCount();
}
