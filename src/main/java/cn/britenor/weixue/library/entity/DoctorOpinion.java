/*
 * Declares an empty class with no fields or methods.
 */
package cn.britenor.weixue.library.entity;

public class DoctorOpinion {
}
