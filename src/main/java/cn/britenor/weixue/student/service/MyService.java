/*
 * An empty class with no fields or methods, so its instances carry no state or behaviour.
 */
package cn.britenor.weixue.student.service;

public class MyService {
}
