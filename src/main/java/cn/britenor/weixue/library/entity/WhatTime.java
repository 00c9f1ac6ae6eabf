/*
 * Holds three strings, dateTime, week and sectionTime, with getters and setters; none is parsed or
 * checked, so any format callers agree on passes through.
 */
package cn.britenor.weixue.library.entity;

public class WhatTime {
    private String dateTime;
    private String week;
    private String sectionTime;
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getWeek() { return week; }
    public void setWeek(String week) { this.week = week; }
    public String getSectionTime() { return sectionTime; }
    public void setSectionTime(String sectionTime) { this.sectionTime = sectionTime; }
}
