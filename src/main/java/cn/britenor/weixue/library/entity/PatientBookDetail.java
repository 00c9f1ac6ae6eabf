/*
 * One entry of a PatientBook item list: an int ID, a jiuzhenTime string, text contents and picture
 * and voice URLs, all read-only.
 */
package cn.britenor.weixue.library.entity;

public class PatientBookDetail {
    private int itemId;
    private String jiuzhenTime;
    private String contents;
    private String picUrl;
    private String voiceUrl;
    public int getItemId() { return itemId; }
    public String getJiuzhenTime() { return jiuzhenTime; }
    public String getContents() { return contents; }
    public String getPicUrl() { return picUrl; }
    public String getVoiceUrl() { return voiceUrl; }
}
