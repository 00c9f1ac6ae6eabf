/*
 * Wraps a NoticeCount as data alongside BaseResult's code and msg fields.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.NoticeCount;
import cn.britenor.weixue.library.result.base.BaseResult;

public class GetNoticeCountResult extends BaseResult {
    private NoticeCount data;
    public NoticeCount getData() { return data; }
}
