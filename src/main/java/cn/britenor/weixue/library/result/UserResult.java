/*
 * Pairs BaseResult's code and msg with a User as data.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.User;
import cn.britenor.weixue.library.result.base.BaseResult;

public class UserResult extends BaseResult {
    private User data;
    public User getData() { return data; }
}
