/*
 * Tests the profile edit screen against the backend. openProfile logs in, keeps the token and
 * waits until the loaded name shows. profile() then reads the saved profile back through call, so
 * every check compares the server's state and not only the screen. The tests are: choosing an
 * office through the chooser activity and saving edits, uploading a picked and cropped picture
 * while the server is unreachable, and refusing bad input.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.Profile;
import cn.britenor.weixue.library.result.ProfileResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.ui.ChooseOfficesActivity_;
import cn.britenor.weixue.student.ui.PersonInfoActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTest {
    /**
     * Set by openProfile; profile() sends it, so it only works after openProfile has run.
     */
    private String token;

    private PersonInfoActivity_ openProfile() throws Exception {
        token = login();
        PersonInfoActivity_ person = open(PersonInfoActivity_.class, new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity_.class));
        // The fields fill in after the screen opens, so the test waits on the name before reading
        // any other field.
        waitFor(() -> text(person, R.id.et_realname).equals("李小明"));
        return person;
    }

    private Profile profile() throws Exception {
        return Tools.getGson().fromJson(call("user/profile", "token=" + token), ProfileResult.class).getData();
    }

    private static String text(PersonInfoActivity_ a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editsProfileWithChosenOffice() throws Exception {
        PersonInfoActivity_ person = openProfile();
        assertEquals("实验中学", text(person, R.id.et_school));
        assertEquals("数学", text(person, R.id.et_office));
        assertEquals("16", text(person, R.id.et_age));
        assertEquals("男", text(person, R.id.et_sex));

        person.findViewById(R.id.et_office).performClick();
        // The office field starts the chooser for a result. Its intent is used both to open the
        // chooser and, later, to match the result to the pending request.
        ShadowActivity.IntentForResult started = shadowOf(person).getNextStartedActivityForResult();
        ChooseOfficesActivity_ choose = open(ChooseOfficesActivity_.class, started.intent);
        ListView offices = choose.findViewById(R.id.lv_offices);
        // Position 3 of the office list, which the test expects to be 物理.
        offices.performItemClick(null, 3, 3);
        // Robolectric does not carry a result from one activity to another, so the chooser's code
        // and data are handed to the profile screen by hand.
        shadowOf(person).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("物理", text(person, R.id.et_office));

        ((EditText) person.findViewById(R.id.et_realname)).setText("李明明");
        ((EditText) person.findViewById(R.id.et_school)).setText("第二中学");
        ((EditText) person.findViewById(R.id.et_birthday)).setText("2008-10-01");
        ((EditText) person.findViewById(R.id.et_idcardno)).setText("110101200810010011");
        person.findViewById(R.id.btn_verify).performClick();
        waitFor(person::isFinishing);
        assertEquals("修改成功!", toast());
        Profile p = profile();
        assertEquals("李明明", p.getRealname());
        assertEquals("第二中学", p.getSchool());
        assertEquals("物理", p.getOffice());
        // Sex was not edited, so the 1 here is kept from the loaded profile, which showed 男.
        assertEquals(1, p.getSex());
        assertEquals("2008-10-01", p.getBirthday());
        assertEquals("110101200810010011", p.getIdcardNo());
    }

    @Test
    public void headPhotoUploadFailureIsShown() throws Exception {
        PersonInfoActivity_ person = openProfile();
        person.findViewById(R.id.iv_headurl).performClick();
        // Item 1 of the photo dialog leads to a request to pick an image, answered with a content
        // uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The pick result in turn starts a crop request; its answer carries an 8x8 bitmap under
        // "data".
        ShadowActivity.IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        System.setProperty("weixue.server", "http://127.0.0.1:1"); // the backend is out of reach
        // The server is moved away only after the profile has loaded, so only the upload fails.
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "上传图片失败，请重试".equals(toast()));
    }

    @Test
    public void refusesEmptyNameLongNameAndEmptySchool() throws Exception {
        PersonInfoActivity_ person = openProfile();
        EditText name = person.findViewById(R.id.et_realname);
        // Each row holds a name, a school and the expected toast. Nine characters is one more than
        // allowed, and a school of one space counts as empty.
        String[][] cases = {{"", "实验中学", "请填写姓名"}, {"一二三四五六七八九", "实验中学", "用户名的长度不能大于8"},
                {"李小红", " ", "请输入学校"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            ((EditText) person.findViewById(R.id.et_school)).setText(c[1]);
            person.findViewById(R.id.btn_verify).performClick();
            assertEquals(c[2], toast());
        }
        // All three were refused, so the screen stays open and the server still has the original
        // name.
        assertFalse(person.isFinishing());
        assertEquals("李小明", profile().getRealname());
    }
}
