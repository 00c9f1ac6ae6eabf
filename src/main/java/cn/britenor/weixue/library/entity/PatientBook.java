/*
 * Describes one patient book: title, contents, a list of PatientBookDetail items and a check flag
 * with its time and voice URL. All fields are read-only, and itemList stays null unless filled.
 */
package cn.britenor.weixue.library.entity;

import java.util.List;

public class PatientBook {
    private String title;
    private String contents;
    private List<PatientBookDetail> itemList;
    private boolean hasCheck;
    private String checkTime;
    private String checkVoiceUrl;
    public String getTitle() { return title; }
    public String getContents() { return contents; }
    public List<PatientBookDetail> getItemList() { return itemList; }
    public boolean isHasCheck() { return hasCheck; }
    public String getCheckTime() { return checkTime; }
    public String getCheckVoiceUrl() { return checkVoiceUrl; }
}
