// Stand-in for Android-PickerView's old OptionsPickerView (not served by the registry): two linked NumberPickers in a Dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private ArrayList<T> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2Items = new ArrayList<>();
    private boolean linkage, cyclic;
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) { this.context = context; }

    /** linkage: the second column shows the list belonging to the first column's choice */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.linkage = linkage;
    }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) { this.listener = listener; }

    public void show() {
        NumberPicker picker1 = new NumberPicker(context), picker2 = new NumberPicker(context);
        fill(picker1, options1Items);
        fill(picker2, options2Items.isEmpty() ? null : options2Items.get(0));
        picker1.setOnValueChangedListener((p, oldVal, newVal) -> {
            if (linkage) fill(picker2, options2Items.get(newVal));
        });
        LinearLayout columns = new LinearLayout(context);
        columns.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Only a confirm button is built. The library's picker also has a cancel button and a
        // title bar.
        Button btnSubmit = new Button(context);
        btnSubmit.setText("确定");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.END);
        root.addView(btnSubmit);
        root.addView(columns, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            // The third index is always 0, since this stub has two columns while the library's
            // picker supports a third.
            if (listener != null) listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), 0);
        });
        dialog.show();
    }

    private void fill(NumberPicker picker, List<T> items) {
        int size = items == null ? 0 : items.size();
        String[] values = {""};
        if (size > 0) values = new String[size];
        for (int i = 0; i < size; i++) values[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        picker.setWrapSelectorWheel(cyclic);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
}
