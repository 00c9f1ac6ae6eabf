/*
 * Carries a list of VipApply options as data with BaseResult's code and msg.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.VipApply;
import cn.britenor.weixue.library.result.base.BaseResult;

import java.util.List;

public class VipApplyResult extends BaseResult {
    private List<VipApply> data;
    public List<VipApply> getData() { return data; }
}
