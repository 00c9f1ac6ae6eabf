/*
 * Wraps one PatientBook as data beside BaseResult's code and msg.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.PatientBook;
import cn.britenor.weixue.library.result.base.BaseResult;

public class PatientBookResult extends BaseResult {
    private PatientBook data;
    public PatientBook getData() { return data; }
}
