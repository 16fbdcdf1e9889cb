/*
 * Row showing a title, a description and a CustomSwitch, built at construction by inflating
 * view_with_switch into itself. ButterKnife binds the three child fields against the inflated view
 * before it is added. Every setter and isSwitchChecked therefore relies on the constructor having
 * run and on the bindings still being in place. The public methods forward to those bound views,
 * and the text setters take string resource ids.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.R;

public class ViewWithSwitch extends LinearLayout {

    /**
     * Returned by ButterKnife.bind; calling its unbind sets the three bound fields to null.
     */
    private Unbinder unbinder;

    @BindView(R.id.switch_title)
    TextView title;

    @BindView(R.id.switch_description)
    TextView description;

    @BindView(R.id.custom_switch)
    CustomSwitch customSwitch;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // this view's single child.
        View view = inflater.inflate(R.layout.view_with_switch, this, false);
        unbinder = ButterKnife.bind(this, view);
        addView(view);
    }

    public ViewWithSwitch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public boolean isSwitchChecked(){
        return customSwitch.isChecked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCheckedSilent(boolean checked) {
        // Delegates to the switch's own setCheckedSilent rather than to setChecked.
        customSwitch.setCheckedSilent(checked);
    }

    public void setDescription(int textId){
        description.setText(textId);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        // Registers the listener directly on the bound switch; this view keeps no reference to it.
        customSwitch.setOnCheckedChangeListener(listener);
    }

    public void setTitle(int titleId){
        title.setText(titleId);
    }
}
