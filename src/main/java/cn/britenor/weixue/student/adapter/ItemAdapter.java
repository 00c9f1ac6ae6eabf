/*
 * Subclasses call item to get a row, reusing the list's convertView when one is given, then call
 * showTeacher to fill three views looked up by fixed ids.
 */
package cn.britenor.weixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.R;

import java.util.List;

/** The list adapters' shared part: the item layout they inflate and the teacher row three of them show. */
abstract class ItemAdapter<T> extends ArrayAdapter<T> {
    private int layoutId;

    ItemAdapter(Context context, int layoutId, List<T> list) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
    }

    View item(View convertView, ViewGroup parent) {
        // Inflates against parent for its layout params but does not attach the row, since the
        // list attaches it itself.
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }

    static void showTeacher(View view, String headUrl, String realname, String office) {
        // A null or empty headUrl skips loading, so a recycled row keeps its previous head image.
        Tools.setImageRound(headUrl, (ImageView) view.findViewById(R.id.iv_headurl));
        ((TextView) view.findViewById(R.id.tv_realname)).setText(realname);
        ((TextView) view.findViewById(R.id.tv_office)).setText(office);
    }
}
