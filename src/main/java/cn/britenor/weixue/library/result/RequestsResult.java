/*
 * Carries a list of Request entries as data with BaseResult's code and msg.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.Request;
import cn.britenor.weixue.library.result.base.BaseResult;

import java.util.List;

public class RequestsResult extends BaseResult {
    private List<Request> data;
    public List<Request> getData() { return data; }
}
