package cn.britenor.weixue.library.entity;

public class PatientBookList {
    private String content;
    public String getContent() { return content; }
}
