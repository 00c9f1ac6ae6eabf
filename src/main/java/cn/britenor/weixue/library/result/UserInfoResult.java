/*
 * Wraps a read-only UserInfo as data beside BaseResult's code and msg.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.UserInfo;
import cn.britenor.weixue.library.result.base.BaseResult;

public class UserInfoResult extends BaseResult {
    private UserInfo data;
    public UserInfo getData() { return data; }
}
