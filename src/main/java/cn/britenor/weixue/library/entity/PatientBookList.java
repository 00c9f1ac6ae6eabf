/*
 * A short patient-book summary with ID, title and text; the JSON key "contents" fills the content
 * field through Gson's SerializedName.
 */
package cn.britenor.weixue.library.entity;

import com.google.gson.annotations.SerializedName;

public class PatientBookList {
    private int patientBookId;
    private String title;
    @SerializedName("contents")
    private String content;
    public int getPatientBookId() { return patientBookId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
