/*
 * Carries a list of SystemMsg notices as data with BaseResult's code and msg.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.SystemMsg;
import cn.britenor.weixue.library.result.base.BaseResult;

import java.util.List;

public class SystemMsgResult extends BaseResult {
    private List<SystemMsg> data;
    public List<SystemMsg> getData() { return data; }
}
