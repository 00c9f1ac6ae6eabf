/*
 * Shows each PatientBookList as a two-line platform row, with the title above the content, and
 * handles no clicks itself; taps go to the hosting list's item-click handling.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.PatientBookList;

import java.util.List;

public class PatientBookListViewAdapter extends ItemAdapter<PatientBookList> {

    public PatientBookListViewAdapter(Context context, List<PatientBookList> list) {
        // The layout is fixed to the platform two-line item, which is why getView can look up
        // text1 and text2 directly.
        super(context, android.R.layout.simple_list_item_2, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = item(convertView, parent);
        PatientBookList patientBookList = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(patientBookList.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(patientBookList.getContent());
        return view;
    }
}
