package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.SelectPay;
import cn.britenor.weixue.student.R;

import java.util.List;

public class SelectPayListViewAdapter extends ArrayAdapter<SelectPay> {
    private int layoutId;

    public SelectPayListViewAdapter(Context context, int layoutId, List<SelectPay> list) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        SelectPay selectPay = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_img)).setImageResource(selectPay.getImg());
        ((TextView) view.findViewById(R.id.tv_title)).setText(selectPay.getTitle());
        ((TextView) view.findViewById(R.id.tv_contents)).setText(selectPay.getContents());
        view.findViewById(R.id.tv_choose).setVisibility(selectPay.isChoose() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
