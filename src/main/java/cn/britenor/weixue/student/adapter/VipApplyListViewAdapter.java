/*
 * Lists VipApply plans, building the title from the month count and the contents from the hcoin
 * amount. tv_choose is shown only on plans whose isChoose flag is set.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.weixue.library.entity.VipApply;
import cn.britenor.weixue.student.R;

import java.util.List;

public class VipApplyListViewAdapter extends ItemAdapter<VipApply> {
    public VipApplyListViewAdapter(Context context, int layoutId, List<VipApply> list) {
        super(context, layoutId, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = item(convertView, parent);
        VipApply vipApply = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(vipApply.getMonth() + "个月");
        ((TextView) view.findViewById(R.id.tv_contents)).setText(vipApply.getHcoin() + "学币");
        view.findViewById(R.id.tv_choose).setVisibility(vipApply.isChoose() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
