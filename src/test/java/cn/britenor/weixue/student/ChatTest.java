/*
 * Checks that text typed in the chat with user 104 is sent and the input cleared. After a new chat
 * screen opens, its last message must show the emoticon code drawn as an image.
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.britenor.weixue.student.easemob.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends AppTest {

    /** Opens the chat as DoctorFilesActivity does. */
    private ChatActivity chat() {
        Bundle b = new Bundle();
        b.putString("userId", "104");
        return open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtras(b));
    }

    /**
     * Takes the newest message as the list adapter's last item, which this list holds as Spanned
     * text.
     */
    private static Spanned last(ChatActivity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.lv_msg)).getAdapter();
        return (Spanned) a.getItem(a.getCount() - 1);
    }

    @Test
    public void sendsTextWithEmoticonsDrawn() throws Exception {
        login();
        ChatActivity chat = chat();
        EditText input = chat.findViewById(R.id.et_msg);
        input.setText("老师好[哈哈]1<2");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("", input.getText().toString());
        // The check runs on a newly opened chat screen, so the message must come from what that
        // screen loads, not from the one that sent it.
        chat.finish();

        Spanned shown = last(chat());
        // The emoticon code becomes a single object-replacement character carrying an ImageSpan,
        // while "1<2" stays literal text.
        assertEquals("老师好\uFFFC1<2", shown.toString());
        ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The span's source holds the drawable resource id as a decimal string.
        assertEquals(String.valueOf(R.drawable.comment_04), images[0].getSource());
        assertNotNull(images[0].getDrawable());
    }
}
