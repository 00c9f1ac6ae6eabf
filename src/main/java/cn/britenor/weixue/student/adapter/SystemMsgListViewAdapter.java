/*
 * Shows each SystemMsg's title and content with a read button whose label and enabled state follow
 * readStatus, and reports taps to Option by row position. Marking the message read and refreshing
 * the row are the Option owner's job.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.SystemMsg;
import cn.britenor.weixue.student.R;

import java.util.List;

public class SystemMsgListViewAdapter extends ItemAdapter<SystemMsg> {
    private Option option;

    public SystemMsgListViewAdapter(Context context, int layoutId, List<SystemMsg> list, Option option) {
        super(context, layoutId, list);
        this.option = option;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = item(convertView, parent);
        SystemMsg systemMsg = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(systemMsg.getTitle());
        ((TextView) view.findViewById(R.id.tv_content)).setText(systemMsg.getContent());
        Button btn_read = (Button) view.findViewById(R.id.btn_read);
        // A readStatus of exactly 1 shows the read label and disables the button, so readMessage
        // fires only for rows with any other value.
        btn_read.setText(systemMsg.getReadStatus() == 1 ? "已读" : "标为已读");
        btn_read.setEnabled(systemMsg.getReadStatus() != 1);
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.readMessage(position);
            }
        });
        return view;
    }

    public interface Option {
        void readMessage(int position);
    }
}
