/*
 * Shared base for the lead forms. Subclasses bind the protected view fields and implement
 * validation, the request JSON and the analytics label. A click on any view that has this activity
 * as its listener validates the form and, if valid, submits getJsonFilter() through
 * SubmitFormTask. On success the form is replaced by the success panel; on failure an error event
 * is tracked and a toast is shown. Each onResume sends a "Form"/"View" event.
 */
package com.elvovel.activity.form;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.BaseActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.sunauto.R;
import com.google.android.apps.analytics.easytracking.EasyTracker;

import org.json.JSONObject;

public abstract class BaseFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Subclasses must assign these before a submit can succeed, because onSuccess toggles
     * scrollView, bottomButtons and successView.
     */
    protected ScrollView scrollView;
    protected LinearLayout bottomButtons;
    protected LinearLayout successView;
    protected TextView successViewTitle;
    protected TextView successViewText1;
    protected TextView successViewText2;
    protected Button successViewButton;

    /**
     * Hides the form and its buttons and shows the success panel. Nothing here restores the form.
     */
    public void onSuccess() {
        scrollView.setVisibility(View.GONE);
        bottomButtons.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSONObject eventLabel = gaEventLabelJSON();
        // LeadObject is stripped from the View and Error event labels but kept in the Submit
        // label.
        eventLabel.remove("LeadObject");
        EasyTracker.getTracker().trackEvent("Form", "View", eventLabel.toString(), 0);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (isValidForm()) {
            // Validation runs first, so getJsonFilter only reads fields that passed the checks.
            // Its result, which can be null after a JSON error, becomes params[0] of doWork.
            new SubmitFormTask(this).execute(getJsonFilter());
        }
    }

    public abstract boolean isValidForm();

    public abstract JSONObject getJsonFilter();

    public abstract JSONObject gaEventLabelJSON();

    public class SubmitFormTask extends BaseTask<Boolean> {
        public SubmitFormTask(Context context){
            super(context);
        }

        @Override
        public Boolean doWork(Object... params) throws Exception {
            JSONObject param  = (JSONObject)params[0];
            boolean creditLead = false;
            // This is an exact class comparison, so only CreditFormActivity itself is sent as a
            // credit lead, not a subclass of it.
            if (BaseFormActivity.this.getClass().equals(CreditFormActivity.class)){
                creditLead = true;
            }
            return ApiImpl.getInstance().submitForm(param, creditLead);
        }

        @Override
        public void onResult(Boolean result) {
            // A null result does nothing: no event, no toast and no success panel.
            if (result != null) {
                if (result) {
                    EasyTracker.getTracker().trackEvent("Form", "Submit", gaEventLabelJSON().toString(), 0);
                    onSuccess();
                } else {
                    JSONObject eventLabel = gaEventLabelJSON();
                    eventLabel.remove("LeadObject");
                    EasyTracker.getTracker().trackEvent("Form", "Error", eventLabel.toString(), 0);
                    showToast(context.getString(R.string.form_submit_failure));
                }
            }
        }

        @Override
        public void onError(Exception e) {
            showAlertDialog();
        }
    }
}
