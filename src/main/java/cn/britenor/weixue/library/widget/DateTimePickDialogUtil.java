/*
 * Builds and immediately shows a date-picker dialog that starts at the yyyy-MM-dd date given at
 * construction. On the positive button it writes the picked date into the EditText in the same
 * pattern; the negative button closes the dialog without touching the field.
 */
package cn.britenor.weixue.library.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickDialogUtil {
    private Activity activity;
    private String initDate;

    public DateTimePickDialogUtil(Activity activity, String initDate) {
        this.activity = activity;
        this.initDate = initDate;
    }

    public AlertDialog dateTimePicKDialog(final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initDate));
        } catch (ParseException e) {
            // An unparsable initDate leaves the calendar at today, so the picker opens there.
            e.printStackTrace();
        }
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(activity).setTitle("选择日期").setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picker months are 0-based, so +1 restores the calendar month, and %02d
                        // pads it: month index 2, day 5 gives year-03-05.
                        editText.setText(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    }
                }).setNegativeButton("取消", null).show();
    }
}
