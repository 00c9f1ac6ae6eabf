/*
 * Builds the single recording path by appending record.amr to Global.audioPath, so every recording
 * uses the same file.
 */
package cn.britenor.weixue.student.utils;

public class AudioFileFunc {

    public static String getAMRFilePath() {
        return Global.audioPath + "record.amr";
    }
}
