/*
 * Writes each WhatTime entry's date, week and section-time text into its row and reports delete
 * taps to a caller-supplied Option by position. Removing the entry from the list and refreshing
 * the adapter is left entirely to the Option implementation.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.WhatTime;
import cn.britenor.weixue.student.R;

import java.util.List;

public class OrderListViewAdapter extends ItemAdapter<WhatTime> {
    private Option option;

    public OrderListViewAdapter(Context context, int layoutId, List<WhatTime> list, Option option) {
        super(context, layoutId, list);
        this.option = option;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = item(convertView, parent);
        WhatTime whatTime = getItem(position);
        ((TextView) view.findViewById(R.id.tv_date_time)).setText(whatTime.getDateTime());
        ((TextView) view.findViewById(R.id.tv_week)).setText(whatTime.getWeek());
        ((TextView) view.findViewById(R.id.tv_section_time)).setText(whatTime.getSectionTime());
        // The listener is registered again on every bind, so a reused row reports its current
        // position rather than the one it first showed.
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.delete(position);
            }
        });
        return view;
    }

    public interface Option {
        void delete(int position);
    }
}
