/*
 * Carries a list of RecommendDoctor entries as data with BaseResult's code and msg; the list is
 * null until filled.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.RecommendDoctor;
import cn.britenor.weixue.library.result.base.BaseResult;

import java.util.List;

public class RecommendDoctorResult extends BaseResult {
    private List<RecommendDoctor> data;
    public List<RecommendDoctor> getData() { return data; }
}
