/*
 * Shows a date-picker dialog and reports the chosen date as year, 1-based month and day. Unlike
 * the static helpers, each instance owns its dialog. showPickTimeDialog builds and shows it and
 * captures the DatePicker, so setDefaultDate, setMaxDate and setMinDate only work after that call.
 * setMaxDate also recolours the picker's dividers through reflection on NumberPicker fields and
 * clears each spinner's margins.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellano.qrcodeapp.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Date;

public class DateSelectDialogUtil {
    private AlertDialog dialog;
    private DateSelectListener dateSelectListener;
    /**
     * Assigned in setDialogView; it stays null until showPickTimeDialog has run once.
     */
    private DatePicker datePicker;

    public interface DateSelectListener {
        void onDateSelected(int year,int month ,int day);
    }

    public void showPickTimeDialog(WeakReference<Activity> activity) {
        try {
            // An instance already showing its dialog ignores further calls.
            if (dialog != null && dialog.isShowing()) return;
            View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_date_select_layout, null);
            dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style).setView(view).create();
            setDialogView(view, dialog);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width is 800 raw pixels, applied after setDialogView has already shown the dialog.
            params.width=800;
            dialog.getWindow().setAttributes(params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDialogView(View view, AlertDialog dialog) {
        datePicker = view.findViewById(R.id.dialog_date_select_dp);
        TextView cancel = view.findViewById(R.id.dialog_date_select_cancer_tv);
        TextView sure = view.findViewById(R.id.dialog_date_select_sure_tv);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        sure.setOnClickListener(v -> {
            if (dateSelectListener != null) {
                // DatePicker months are 0-based, so 1 is added; for example, March gives
                // getMonth() of 2 and is reported as 3.
                dateSelectListener.onDateSelected(datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth());
            }
            dialog.dismiss();
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setDefaultDate(Date date){
        // Date.getYear counts years since 1900, hence the +1900. Date.getMonth is 0-based like
        // DatePicker, so it passes through unchanged. A null listener means no change events are
        // delivered.
        datePicker.init(date.getYear()+1900,date.getMonth(),date.getDate(),null);
    }

    public void setMaxDate(Date date) {
        datePicker.setMaxDate(date.getTime());
        // The divider restyling runs only from here, so pickers given no max date keep their
        // default dividers.
        setDatePickerDividerColor(datePicker);
    }

    public void setMinDate(Date date) {
        datePicker.setMinDate(date.getTime());
    }

    private void setDatePickerDividerColor(DatePicker datePicker) {

        // Divider changing:
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);

        // 获取 mSpinners
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);

            // Scans NumberPicker's declared fields for mSelectionDivider, replaces it with a grey
            // drawable and stops at the first match. If the field is absent, nothing is
            // recoloured, but the resize below still runs.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#AAAAAA"));
                        pf.set(picker, colorDrawable);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            resizeNumberPicker(picker);
        }

    }

    /**
     * Picks a suffix by spinner index: 0 appends 年, 1 appends 月, and any other index appends 日.
     * For example, index 1 formats 5 as "5月".
     */
    private NumberPicker.Formatter getFormat(int i) {
        if (i == 0) {
            // 年
            return new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return i + "年";
                }
            };

        } else if(i==1){
            // 月
            return new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return i + "月";
                }
            };

        }else{
            // 日
            return new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return i + "日";
                }
            };
        }
    }

    private void resizeNumberPicker(NumberPicker np){
        // Gives each spinner wrap-content size with zero margins, which replaces the layout params
        // it had inside the spinner row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        np.setLayoutParams(params);
    }

    public void dismissDialog() {
        // Does nothing if this instance has not built a dialog or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }
}
