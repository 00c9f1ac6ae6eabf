package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.VipApply;
import cn.britenor.weixue.student.R;

import java.util.List;

public class VipApplyListViewAdapter extends ArrayAdapter<VipApply> {
    private int layoutId;

    public VipApplyListViewAdapter(Context context, int layoutId, List<VipApply> list) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        VipApply vipApply = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(vipApply.getMonth() + "个月");
        ((TextView) view.findViewById(R.id.tv_contents)).setText(vipApply.getHcoin() + "学币");
        view.findViewById(R.id.tv_choose).setVisibility(vipApply.isChoose() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
