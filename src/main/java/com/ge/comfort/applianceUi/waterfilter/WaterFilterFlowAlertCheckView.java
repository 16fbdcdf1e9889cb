/*
 * Provides a group of four toggle buttons offering flow limits of 5, 15, 30 and 60. Each button
 * shows its limit through a format string and carries it as its tag, and checking a button reports
 * that tag to the registered listener.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindString;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.ge.comfort.R;

import java.util.List;

public class WaterFilterFlowAlertCheckView extends RelativeLayout {

    @BindViews({R.id.wf_flowAlertLimit05, R.id.wf_flowAlertLimit15, R.id.wf_flowAlertLimit30, R.id.wf_flowAlertLimit60})
    List<CompoundButton> buttons;
    
    @BindString(R.string.wf_flow_limit_usage)
    String valueFormat;
    
    private static final int[] flowLimits = new int[] {5, 15, 30, 60};

    private OnChangedFlowLimitListener listener;

    public WaterFilterFlowAlertCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as parent, so the layout's views become its children and binding
        // searches this view.
        View view = inflater.inflate(R.layout.wf_flow_alert_check_view, this);
        ButterKnife.bind(this, view);

        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setText(String.format(valueFormat, Integer.toString(flowLimits[i])));
            buttons.get(i).setTag(flowLimits[i]);
        }
    }

    public void setChangedFlowLimitListener(OnChangedFlowLimitListener listener) {
        this.listener = listener;
    }

    @OnCheckedChanged
    void onLimitCheckedChanged(CompoundButton checkedBtn, boolean isChecked) {

        // Only the newly checked button reports; the unchecking of other buttons is ignored. A
        // listener must be set before any button becomes checked.
        if (isChecked) listener.onFlowLimitChanged((Integer) checkedBtn.getTag());
    }

    public void setInitialValue(int flowLimit) {
        
        for (CompoundButton button : buttons) {
            // Checks the button whose tag equals flowLimit and unchecks the rest, and a value that
            // matches none leaves all of them unchecked. A state change here also fires
            // onLimitCheckedChanged, so the listener hears the initial value too.
            button.setChecked((int)button.getTag() == flowLimit);
        }
    }
}
