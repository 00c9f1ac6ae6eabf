package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.Request;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.R;

import java.util.List;

public class MyDoctorListViewAdapter extends ArrayAdapter<Request> {
    private int layoutId;
    private Option option;

    public MyDoctorListViewAdapter(Context context, int layoutId, List<Request> list, Option option) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
        this.option = option;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        Request request = getItem(position);
        Tools.setImageRound(request.getHeadUrl(), (ImageView) view.findViewById(R.id.iv_headurl));
        ((TextView) view.findViewById(R.id.tv_realname)).setText(request.getRealname());
        ((TextView) view.findViewById(R.id.tv_office)).setText(request.getOffice());
        view.findViewById(R.id.btn_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.sendMsg(position);
            }
        });
        view.findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.order(position);
            }
        });
        return view;
    }

    public interface Option {
        void sendMsg(int i);

        void order(int i);
    }
}
