/*
 * Shows a one-to-one chat with the user named by the userId extra. onCreate loads the stored
 * conversation from EMChatManager into a simple list, and each message the user sends is appended
 * to it. Every message, whether loaded or sent, goes through toHtml, which escapes it and swaps
 * emoticon codes for image markup before display. The list is filled only by the initial load in
 * onCreate and by local sends.
 */
package cn.britenor.weixue.student.easemob.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.student.R;
import cn.britenor.weixue.student.ui.base.BaseActivity;
import cn.britenor.weixue.student.utils.Emo;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private String userId;
    private EditText et_msg;
    private ArrayAdapter<CharSequence> adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.tv_title)).setText("聊天");
        et_msg = (EditText) findViewById(R.id.et_msg);
        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1);
        // Each stored message is converted once, in the order getAllMessages returns them.
        for (EMMessage message : EMChatManager.getInstance().getConversation(userId).getAllMessages()) {
            adapter.add(toHtml(message.getText()));
        }
        ((ListView) findViewById(R.id.lv_msg)).setAdapter(adapter);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_send:
                String text = et_msg.getText().toString();
                // Empty input is ignored, but whitespace-only text is still sent because the text
                // is not trimmed.
                if (text.length() == 0) {
                    break;
                }
                // The sender id is the getUid() value turned into a String by concatenation. The
                // text is added to the local list right after sendMessage is called, without
                // waiting for delivery.
                EMChatManager.getInstance().sendMessage(new EMMessage(getUid() + "", userId, text));
                adapter.add(toHtml(text));
                et_msg.setText("");
                break;
        }
    }

    private CharSequence toHtml(String text) {
        // Escaping runs first so that markup the user types shows as text. The replacement strings
        // inserted afterwards are not escaped and are parsed by Html.fromHtml with the Emo image
        // getter. An emoticon code containing characters that htmlEncode escapes would no longer
        // match after this step.
        text = TextUtils.htmlEncode(text);
        for (int i = 0; i < Emo.emoText.length; i++) {
            text = text.replace(Emo.emoText[i], Emo.expressionIMG[i]);
        }
        return Html.fromHtml(text, Emo.getImagegetter(this), null);
    }
}
