/*
 * Pairs BaseResult's code and msg with a Profile as data.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.Profile;
import cn.britenor.weixue.library.result.base.BaseResult;

public class ProfileResult extends BaseResult {
    private Profile data;
    public Profile getData() { return data; }
}
