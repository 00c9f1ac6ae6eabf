/*
 * Declares an empty class; it extends nothing and holds no members.
 */
package cn.britenor.weixue.student.adapter;

public class BrowseRecordListViewAdapter {
}
