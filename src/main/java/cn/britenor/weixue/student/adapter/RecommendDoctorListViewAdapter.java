/*
 * Binds a RecommendDoctor row with the shared teacher header and two buttons whose labels and
 * behaviour follow the doctor's isAttention and isApply flags. Taps are forwarded by position to
 * Option, which performs the actual request. The Option owner must then update the flags and
 * refresh the list before the buttons change.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.britenor.weixue.library.entity.RecommendDoctor;
import cn.britenor.weixue.student.R;

import java.util.List;

public class RecommendDoctorListViewAdapter extends ItemAdapter<RecommendDoctor> {
    private Option option;

    public RecommendDoctorListViewAdapter(Context context, int layoutId, List<RecommendDoctor> list, Option option) {
        super(context, layoutId, list);
        this.option = option;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = item(convertView, parent);
        // final so the click listener reads the flag at tap time from the same object that was
        // bound.
        final RecommendDoctor doctor = getItem(position);
        showTeacher(view, doctor.getHeadUrl(), doctor.getRealname(), doctor.getOffice());
        Button btn_attention = (Button) view.findViewById(R.id.btn_attention);
        // Only a value of exactly 1 counts as set. 0 or any other value takes the other branch,
        // both here and in the click handler below.
        btn_attention.setText(doctor.getIsAttention() == 1 ? "取消关注" : "关注");
        btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctor.getIsAttention() == 1) {
                    option.unattention(position);
                } else {
                    option.attention(position);
                }
            }
        });
        Button btn_apply_friend = (Button) view.findViewById(R.id.btn_apply_friend);
        btn_apply_friend.setText(doctor.getIsApply() == 1 ? "已申请" : "加好友");
        // When isApply is 1 the button is disabled, so applyFriend is reached only for rows that
        // have not yet applied.
        btn_apply_friend.setEnabled(doctor.getIsApply() != 1);
        btn_apply_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.applyFriend(position);
            }
        });
        return view;
    }

    public interface Option {
        void attention(int i);

        void unattention(int i);

        void attentionUn(int i);

        void applyFriend(int i);
    }
}
