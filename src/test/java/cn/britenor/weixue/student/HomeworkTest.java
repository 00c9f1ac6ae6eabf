/*
 * Tests the homework screens. BrowseRecordActivity shows a book's answer with picture, voice and
 * the teacher's correction, and EditCaseHistoryActivity writes a new answer. Tests seed or remove
 * answers through the patientbook endpoints, open the screens with a patientBookId extra and drive
 * them. They then read what the server holds through answers(). Photo picking, cropping and voice
 * recording are faked with result intents, files written to disk and ShadowMediaPlayer data.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.PatientBookDetail;
import cn.britenor.weixue.library.result.PatientBookResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.ui.BrowseRecordActivity;
import cn.britenor.weixue.student.ui.BrowseRecordActivity_;
import cn.britenor.weixue.student.ui.EditCaseHistoryActivity_;
import cn.britenor.weixue.student.ui.PhotoViewActivity_;
import cn.britenor.weixue.student.utils.AudioFileFunc;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static java.nio.charset.StandardCharsets.UTF_8;

public class HomeworkTest extends AppTest {
    /**
     * Token from login(), used by answers() and the seeding calls.
     */
    private String token;

    private List<PatientBookDetail> answers(int book) throws Exception {
        // Returns the answers the server now holds for a book, so saved content is checked without
        // going through the screens.
        return Tools.getGson().fromJson(call("patientbook/getPatientBookDetails", "token=" + token + "&patientBookId=" + book),
                PatientBookResult.class).getData().getItemList();
    }

    private BrowseRecordActivity_ browse(int book) {
        return open(BrowseRecordActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowseRecordActivity_.class).putExtra("patientBookId", book));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void confirm() {
        // Confirms the latest alert dialog by pressing its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsAnswerWithPictureAndVoiceAndDeletesIt() throws Exception {
        token = login();
        String pic = base + "/files/answer.png";
        // Values are URL-encoded because call() sends the form unchanged. Picture and voice point
        // at the local server's /files path so the screen can load them.
        call("patientbook/savePatientBookItem", "token=" + token + "&patientBookId=1&jiuzhenTime=2024-05-10&contents="
                + URLEncoder.encode("看图作答", UTF_8) + "&picUrl=" + URLEncoder.encode(pic, UTF_8)
                + "&voiceUrl=" + URLEncoder.encode(base + "/files/answer.amr", UTF_8));
        BrowseRecordActivity_ browse = browse(1);
        // The content arrives after a background load, so every later check waits on it first.
        waitFor(() -> text(browse, R.id.tv_content).equals("看图作答"));
        assertEquals("第一单元作业", text(browse, R.id.tv_title));

        browse.findViewById(R.id.iv_picUrl).performClick();
        Intent photo = nextStarted();
        assertEquals(PhotoViewActivity_.class.getName(), photo.getComponent().getClassName());
        assertEquals(pic, photo.getStringExtra("url"));
        open(PhotoViewActivity_.class, photo);

        // Registers the voice URL with a 500 ms duration so the shadow player can prepare it
        // rather than treat the source as unknown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/files/answer.amr"), new ShadowMediaPlayer.MediaInfo(0, 500));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the MediaPlayer the screen creates, so its state can be checked after the popup
        // closes.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        browse.findViewById(R.id.btn_play).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertNotNull(pop.getContentView().findViewById(R.id.sb_play));
        Thread.sleep(300);
        // Sleeping and then idling lets the playback progress task run at least once while the
        // player is still preparing.
        shadowOf(Looper.getMainLooper()).idle(); // the progress ticks while the voice prepares and its duration reads 0
        pop.dismiss();
        // Dismissing the popup must release the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        // Waits until no thread whose class is nested in BrowseRecordActivity is alive, so the
        // progress thread has ended before the delete steps run.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(BrowseRecordActivity.class.getName())));

        browse.findViewById(R.id.btn_delete).performClick();
        confirm();
        // After the seeded answer is deleted, the screen shows the book's remaining answer, which
        // starts with "读后感". The server then holds one item, and the play button hides because
        // that answer has no voice.
        waitFor(() -> text(browse, R.id.tv_content).startsWith("读后感"));
        assertEquals(1, answers(1).size());
        assertEquals(View.GONE, browse.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void checkedHomeworkWithoutAnswerShowsCorrectionWithoutEditing() throws Exception {
        token = login();
        // Removing item 2 leaves book 2 with no answer, so the screen must show both the no-data
        // text and the teacher's correction.
        call("patientbook/removePatientBookItem", "token=" + token + "&itemId=2");
        BrowseRecordActivity_ browse = browse(2);
        // Waiting on the correction time ensures the details have loaded before the visibility
        // checks.
        waitFor(() -> text(browse, R.id.tv_correct_time).equals("2024-05-06"));
        assertEquals(View.VISIBLE, browse.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.VISIBLE, browse.findViewById(R.id.ll_my_correct).getVisibility());
        assertEquals(View.GONE, browse.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, browse.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void savesTextAnswerAndDetailsRefresh() throws Exception {
        token = login();
        BrowseRecordActivity_ browse = browse(1);
        waitFor(() -> text(browse, R.id.tv_content).startsWith("读后感"));
        browse.findViewById(R.id.btn_edit).performClick();
        // Edit is started for a result, and its intent carries book id 1.
        ShadowActivity.IntentForResult edit = shadowOf(browse).getNextStartedActivityForResult();
        assertEquals(1, edit.intent.getIntExtra("patientBookId", 0));
        EditCaseHistoryActivity_ e = open(EditCaseHistoryActivity_.class, edit.intent);
        ((EditText) e.findViewById(R.id.et_contents)).setText("我的新答案");
        e.findViewById(R.id.btn_complete).performClick();
        waitFor(e::isFinishing);
        // The editor returns REFRESH as its result code, and the answer is already saved on the
        // server before the browse screen hears of it.
        assertEquals(BrowseRecordActivity.REFRESH, shadowOf(e).getResultCode());
        assertEquals("我的新答案", answers(1).get(0).getContents());

        // Passing the editor's result back to the browse screen makes it reload and show the new
        // answer.
        shadowOf(browse).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        waitFor(() -> text(browse, R.id.tv_content).equals("我的新答案"));
    }

    @Test
    public void refusesEmptyAnswerThenSavesUploadedPhotoAndVoice() throws Exception {
        token = login();
        EditCaseHistoryActivity_ e = open(EditCaseHistoryActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), EditCaseHistoryActivity_.class).putExtra("patientBookId", 1));
        e.findViewById(R.id.btn_complete).performClick();
        // With neither a photo nor text, saving is refused with a toast and the screen stays open.
        assertEquals("请选择作业照片或填写作业内容", toast());
        assertFalse(e.isFinishing());

        e.findViewById(R.id.iv_picUrl).performClick();
        // Item 1 of the picture-source dialog starts an ACTION_PICK for a gallery image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content URI from the picker makes the screen start a crop, whose output
        // location is given in EXTRA_OUTPUT.
        shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(e).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 × 8 PNG is written to the crop's output path before the crop result is delivered,
        // so the screen finds a real image to upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(Path.of(out.getPath()), png.toByteArray());
        shadowOf(e).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The latest dialog is the upload progress; when it closes, the upload is done.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> !uploading.isShowing());

        e.findViewById(R.id.btnStart).performClick();
        // The first click starts recording and relabels the button; the second stops it and
        // enables upload.
        assertEquals("结束录音", text(e, R.id.btnStart));
        e.findViewById(R.id.btnStart).performClick();
        assertTrue(e.findViewById(R.id.btnUpload).isEnabled());
        // Playing the recorded file is made to throw, so the screen must report "播放失败，请重试" and
        // reset its label to "播放".
        ShadowMediaPlayer.addException(DataSource.toDataSource(AudioFileFunc.getAMRFilePath()), new FileNotFoundException());
        e.findViewById(R.id.btnPlay).performClick();
        assertEquals("播放", text(e, R.id.btnPlay));
        assertEquals("播放失败，请重试", toast());
        // The file is replaced with known bytes before upload, so the saved copy can be compared
        // byte for byte.
        byte[] voice = "#!AMR\n recorded".getBytes(UTF_8);
        Files.write(Path.of(AudioFileFunc.getAMRFilePath()), voice);
        e.findViewById(R.id.btnUpload).performClick();
        confirm();
        waitFor(() -> "录音上传成功".equals(toast()));

        e.findViewById(R.id.btn_complete).performClick();
        waitFor(e::isFinishing);
        PatientBookDetail saved = answers(1).get(0);
        // The saved answer's picture and voice URLs must serve exactly the bytes written, showing
        // both files were uploaded unchanged.
        assertArrayEquals(png.toByteArray(), new URL(saved.getPicUrl()).openStream().readAllBytes());
        assertArrayEquals(voice, new URL(saved.getVoiceUrl()).openStream().readAllBytes());
    }
}
