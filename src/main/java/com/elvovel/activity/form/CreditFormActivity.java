/*
 * Credit-application form. A DatePickerDialog supplies the birth date, which the listener stores
 * as a year/month/day Bundle in the date button's tag and shows as yyyy-MM-dd text. isValidForm
 * requires every text field and a chosen date. getJsonFilter then builds leadData from the fields,
 * the tagged date and the "dealer" extra's id under the credit lead key. BaseFormActivity's
 * SubmitFormTask submits it with the credit flag set, because it checks for this exact class.
 */
package com.elvovel.activity.form;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditFormActivity extends BaseFormActivity {

    private EditText firstName;
    private EditText lastName;
    private EditText phone;
    private EditText email;
    private Button birthDateButton;
    private EditText address;
    private EditText city;
    private EditText state;
    private EditText zip;

    private Button buttonCancel;
    private Button buttonSend;

    /**
     * Read from the "dealer" extra. getJsonFilter dereferences it, so the intent must carry it.
     */
    private Dealer dealer;

    /**
     * The tag Bundle keeps the month zero-based, as DatePicker reports it. getJsonFilter adds 1
     * when sending.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Bundle bundle = new Bundle();
            bundle.putInt("year", year);
            bundle.putInt("month", monthOfYear);
            bundle.putInt("day", dayOfMonth);
            birthDateButton.setTag(bundle);

            DateFormat dateFormatInput = Util.settingsIndependentDateFormatter("yyyy-M-dd");
            DateFormat dateFormatOutput = Util.settingsIndependentDateFormatter("yyyy-MM-dd");

            // The month is shifted to one-based and nothing is padded. Month 2 and day 5 give
            // "-3-5". Reformatting with MM and dd then gives "-03-05" on the button.
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            String result = "";

            try {
                // If parsing fails, the button shows an empty string, but the tag is already set,
                // so validation still treats the date as chosen.
                result = dateFormatOutput.format(dateFormatInput.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            birthDateButton.setText(result);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.credit_form);

        dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        bottomButtons = (LinearLayout) findViewById(R.id.buttons);
        successView = (LinearLayout) findViewById(R.id.success_view);
        successViewTitle = (TextView) findViewById(R.id.no_results_title);
        successViewText1 = (TextView) findViewById(R.id.no_results_text1);
        successViewText2 = (TextView) findViewById(R.id.no_results_text2);
        successViewButton = (Button) findViewById(R.id.no_results_button);

        // The success panel stays hidden until a submit returns true.
        successView.setVisibility(View.GONE);

        // Unlike the contact form, these success texts are fixed strings rather than resources.
        successViewTitle.setText("ONLINE CREDIT APPROVAL");
        successViewText1.setText("Thank you, your email has been sent.");
        successViewText2.setText("");

        successViewButton.setText("Return To Previous Page");
        successViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        firstName = (EditText) findViewById(R.id.name);
        lastName = (EditText) findViewById(R.id.lastname);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        address = (EditText) findViewById(R.id.address);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        zip = (EditText) findViewById(R.id.zip);

        buttonSend = (Button) findViewById(R.id.button_send);
        buttonSend.setOnClickListener(this);

        buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //show current date as default
        birthDateButton = (Button) findViewById(R.id.choose_date);

        // Each time the button is tapped, the dialog opens on today's date, not on the date chosen
        // earlier.
        birthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int cyear = c.get(Calendar.YEAR);
                int cmonth = c.get(Calendar.MONTH);
                int cday = c.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(CreditFormActivity.this, mDateSetListener, cyear, cmonth, cday).show();
            }
        });
    }

    @Override
    public JSONObject getJsonFilter() {

        // Stays null, or is reset to null, on a JSON error, and that null is what the submit task
        // receives.
        JSONObject jsonObject = null;

        try {

            JSONObject trc = new JSONObject();

            trc.put("leads", "1");
            trc.put("leadsEmail", getResources().getString(R.string.debug_email));

            JSONObject leadData = new JSONObject();

            // These values are sent untrimmed, although validation trims them for its emptiness
            // checks.
            leadData.put("first_name", firstName.getText().toString());
            leadData.put("last_name", lastName.getText().toString());
            leadData.put("phone", phone.getText());
            leadData.put("email", email.getText());
            // A non-null tag is guaranteed here only because onClick runs isValidForm, whose last
            // check requires it, before this method.
            Bundle date = (Bundle) birthDateButton.getTag();
            leadData.put("dob_year", date.getInt("year") + "");
            // Converts the zero-based picker month to one-based: a stored 0 is sent as "1".
            leadData.put("dob_month", date.getInt("month") + 1 + "");
            leadData.put("dob_day", date.getInt("day") + "");
            leadData.put("address", address.getText().toString());
            leadData.put("city", city.getText().toString());
            leadData.put("state", state.getText().toString());
            leadData.put("zip", zip.getText().toString());
            // The dealer id is sent as a string.
            leadData.put("dealer_id", dealer.getId() + "");

            jsonObject = new JSONObject();
            jsonObject.put("leadKey", WebSite.getInstance().getCreditLead().getKey());
            jsonObject.put("leadData", leadData);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public boolean isValidForm() {
        // Fields are checked top to bottom, birth date last, and only the first failure is
        // toasted.
        boolean validForm = true;

        if (firstName.getText().toString().trim().length() <= 0) {
            showToast("Fill first name field");
            validForm = false;
        } else if (lastName.getText().toString().trim().length() <= 0) {
            showToast("Fill last name field");
            validForm = false;
        } else if (!Util.isValidPhone(phone.getText().toString())) {
            showToast("Fill phone field correctly");
            validForm = false;
        } else if (!Util.isValidEmail(email.getText().toString())) {
            showToast("Input valid email");
            validForm = false;
        } else if (address.getText().toString().trim().length() <= 0) {
            showToast("Fill address field");
            validForm = false;
        } else if (city.getText().toString().trim().length() <= 0) {
            showToast("Fill city field");
            validForm = false;
        } else if (state.getText().toString().trim().length() <= 0) {
            showToast("Fill state field");
            validForm = false;
        } else if (zip.getText().toString().trim().length() <= 0) {
            showToast("Fill zip field");
            validForm = false;
        } else if (birthDateButton.getTag() == null) {
            showToast("Select birth date");
            validForm = false;
        }

        return validForm;
    }

    @Override
    public JSONObject gaEventLabelJSON() {
        // The label is the credit form's tracking JSON plus the credit lead's inner LeadObject.
        // BaseFormActivity removes LeadObject again for View and Error events.
        JSONObject object = WebSite.getInstance().getCreditForm().toETJSON();
        try {
            object.put("LeadObject", WebSite.getInstance().getCreditLead().toETJSON().getJSONObject("LeadObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
