/*
 * Wraps a list of PatientBookList summaries as data next to BaseResult's code and msg; the list is
 * null until filled.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.PatientBookList;
import cn.britenor.weixue.library.result.base.BaseResult;

import java.util.List;

public class PatientBookListResult extends BaseResult {
    private List<PatientBookList> data;
    public List<PatientBookList> getData() { return data; }
}
