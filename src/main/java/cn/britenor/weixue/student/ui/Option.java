/*
 * An empty class with no members, so it carries no state or behaviour.
 */
package cn.britenor.weixue.student.ui;

public class Option {
}
