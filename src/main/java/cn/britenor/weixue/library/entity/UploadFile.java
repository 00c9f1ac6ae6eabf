/*
 * Holds a picture URL and a voice URL; UploadFileResult carries it as data.
 */
package cn.britenor.weixue.library.entity;

public class UploadFile {
    private String picUrl;
    private String voiceUrl;
    public String getPicUrl() { return picUrl; }
    public String getVoiceUrl() { return voiceUrl; }
}
