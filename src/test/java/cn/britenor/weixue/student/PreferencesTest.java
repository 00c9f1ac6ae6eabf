/*
 * Checks two utilities. First, the token from login is what a newly opened screen reports, and a
 * value written with BaseActivity.putPre is what Settings reads back. Second, every emoticon tag,
 * parsed through Emo's image getter, gives an ImageSpan whose source is its own resource number.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import cn.britenor.weixue.student.ui.SearchActivity_;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Emo;
import cn.britenor.weixue.student.utils.Settings;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PreferencesTest extends AppTest {
    @Test
    public void settingsAndPutPreShareOneFile() throws Exception {
        String token = login();
        BaseActivity screen = open(SearchActivity_.class, null);
        assertEquals(token, screen.getToken());
        BaseActivity.putPre("account", "13900000000");
        assertEquals("13900000000", Settings.getAccount());
    }

    @Test
    public void eachEmoticonTagDrawsItsOwnImage() {
        Set<String> sources = new HashSet<>();
        // The loop runs over emoText's length, so expressionIMG and emoRes need at least that many
        // entries.
        for (int i = 0; i < Emo.emoText.length; i++) {
            Spanned s = Html.fromHtml(Emo.expressionIMG[i], Emo.getImagegetter(RuntimeEnvironment.getApplication()), null);
            ImageSpan image = s.getSpans(0, s.length(), ImageSpan.class)[0];
            assertEquals(String.valueOf(Emo.emoRes[i]), image.getSource());
            Rect bounds = image.getDrawable().getBounds();
            // If the getter left the bounds unset, the width would be 0 and the image would draw
            // as nothing.
            assertTrue(bounds.width() > 0 && bounds.width() == image.getDrawable().getIntrinsicWidth());
            sources.add(image.getSource());
        }
        // A set of distinct sources as large as emoText shows that no two tags share one image.
        assertEquals(Emo.emoText.length, sources.size());
    }
}
