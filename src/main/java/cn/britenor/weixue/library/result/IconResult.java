/*
 * Pairs BaseResult's code and msg with an Icon as data.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.Icon;
import cn.britenor.weixue.library.result.base.BaseResult;

public class IconResult extends BaseResult {
    private Icon data;
    public Icon getData() { return data; }
}
