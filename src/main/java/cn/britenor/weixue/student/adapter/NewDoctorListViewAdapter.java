/*
 * Renders each Request row through the inherited item and showTeacher helpers and forwards taps on
 * its two buttons to a caller-supplied Option, passing the row position. The adapter decides
 * nothing itself: the Option owner chooses what passing or ignoring a request does and must
 * refresh the list afterwards.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.britenor.weixue.library.entity.Request;
import cn.britenor.weixue.student.R;

import java.util.List;

public class NewDoctorListViewAdapter extends ItemAdapter<Request> {
    /**
     * Receives every button tap. It is never checked for null, so the constructor must be given
     * one.
     */
    private Option option;

    public NewDoctorListViewAdapter(Context context, int layoutId, List<Request> list, Option option) {
        super(context, layoutId, list);
        this.option = option;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = item(convertView, parent);
        Request request = getItem(position);
        showTeacher(view, request.getHeadUrl(), request.getRealname(), request.getOffice());
        view.findViewById(R.id.btn_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and the listener is set again on every bind, so a recycled row
                // always reports the row it was last bound to.
                option.pass(position);
            }
        });
        view.findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.ignore(position);
            }
        });
        return view;
    }

    public interface Option {
        void pass(int i);

        void ignore(int i);
    }
}
