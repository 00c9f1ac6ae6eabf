/*
 * Wraps a VipRelation flag holder as data beside BaseResult's code and msg.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.VipRelation;
import cn.britenor.weixue.library.result.base.BaseResult;

public class VipRelationResult extends BaseResult {
    private VipRelation data;
    public VipRelation getData() { return data; }
}
