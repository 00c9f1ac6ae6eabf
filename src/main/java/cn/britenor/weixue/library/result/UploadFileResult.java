/*
 * Wraps an UploadFile and its URLs as data beside BaseResult's code and msg.
 */
package cn.britenor.weixue.library.result;

import cn.britenor.weixue.library.entity.UploadFile;
import cn.britenor.weixue.library.result.base.BaseResult;

public class UploadFileResult extends BaseResult {
    private UploadFile data;
    public UploadFile getData() { return data; }
}
