/*
 * Draws each SelectPay option as an icon, a title and a description, and marks the chosen one by
 * toggling tv_choose. The adapter holds no selection of its own: the marker follows each item's
 * isChoose flag, so the caller must update those flags and refresh.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.SelectPay;
import cn.britenor.weixue.student.R;

import java.util.List;

public class SelectPayListViewAdapter extends ItemAdapter<SelectPay> {
    public SelectPayListViewAdapter(Context context, int layoutId, List<SelectPay> list) {
        super(context, layoutId, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = item(convertView, parent);
        SelectPay selectPay = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_img)).setImageResource(selectPay.getImg());
        ((TextView) view.findViewById(R.id.tv_title)).setText(selectPay.getTitle());
        ((TextView) view.findViewById(R.id.tv_contents)).setText(selectPay.getContents());
        // INVISIBLE rather than GONE keeps the marker's space, so a row has the same layout
        // whether it is chosen or not.
        view.findViewById(R.id.tv_choose).setVisibility(selectPay.isChoose() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
