/*
 * Wraps a MessageCount as data beside the code and msg from BaseResult.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.MessageCount;
import cn.britenor.weixue.library.result.base.BaseResult;

public class GetMessageCountResult extends BaseResult {
    private MessageCount data;
    public MessageCount getData() { return data; }
}
