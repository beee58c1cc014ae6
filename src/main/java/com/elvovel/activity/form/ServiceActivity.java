/*
 * Collects a customer's service-appointment request: contact details, vehicle, chosen services and
 * a time slot fetched from the server. onCreate binds the views and fills the header with the
 * address, phone, map link and service hours of the Dealer passed in the intent. The chosen
 * services and the chosen Date live as tags on their buttons. isValidForm checks that state and
 * getJsonFilter builds the lead payload from the same tags, so the payload code expects validation
 * to have passed. GetServiceSlotsTask fetches the dealer's free slots, groups them by day for a
 * wheel dialog, and writes the picked moment back into the date button.
 */
package com.elvovel.activity.form;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.component.WheelDateTimeDialog;
import com.elvovel.model.Dealer;
import com.elvovel.model.Department;
import com.elvovel.model.WebSite;
import com.elvovel.model.WorkDay;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service-scheduling form; besides its own fields it fills the inherited scrollView, bottomButtons
 * and success-panel fields declared by BaseFormActivity.
 */
public class ServiceActivity extends BaseFormActivity {

    /**
     * The text field is the free-form service description, which isValidForm requires only when
     * the last service option is selected.
     */
    private EditText firstName, lastName, phone, email, vehicleYear, vehicleMake, vehicleModel,
                        text;
    /**
     * buttonServices' tag holds the List<String> of selected service names or null, and
     * buttonDate's tag holds the chosen Date or null; these tags are the form state that
     * validation and the payload read.
     */
    private Button buttonServices, buttonDate, buttonSend, buttonCancel;

    /**
     * Comes from the "dealer" intent extra and may be null, in which case the header views keep
     * their layout defaults.
     */
    private Dealer dealer;
    private Department service;
    private TextView textAddress;
    private TextView textPhone;
    private TextView textMap;
    private TextView textHours;

    /**
     * The order of these labels matters: the checked[] indexes in the picker follow it, and the
     * last entry triggers the description requirement.
     */
    private String[] services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service);

        services = getResources().getStringArray(R.array.services);

        textAddress = (TextView)findViewById(R.id.text_address);
        textPhone = (TextView)findViewById(R.id.text_phone);
        textMap = (TextView)findViewById(R.id.text_map);
        textHours = (TextView)findViewById(R.id.text_open_hours);

        firstName = (EditText)findViewById(R.id.name);
        lastName = (EditText)findViewById(R.id.lastname);
        phone = (EditText)findViewById(R.id.phone);
        email = (EditText)findViewById(R.id.email);
        vehicleYear = (EditText)findViewById(R.id.vehicle_year);
        vehicleMake = (EditText)findViewById(R.id.vehicle_make);
        vehicleModel = (EditText)findViewById(R.id.vehicle_model);
        text = (EditText)findViewById(R.id.text);
        buttonServices = (Button)findViewById(R.id.choose_services);
        buttonDate = (Button)findViewById(R.id.choose_date);
        buttonSend = (Button)findViewById(R.id.button_send);
        // No onClick is declared in this class, so Send clicks go to an inherited handler.
        buttonSend.setOnClickListener(this);
        buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        scrollView = ((ScrollView) findViewById(R.id.scroll_view));
        bottomButtons = ((LinearLayout) findViewById(R.id.buttons));
        successView = (LinearLayout)findViewById(R.id.success_view);
        successViewTitle = (TextView)findViewById(R.id.no_results_title);
        successViewText1 = (TextView)findViewById(R.id.no_results_text1);
        successViewText2 = (TextView)findViewById(R.id.no_results_text2);
        successViewButton = (Button)findViewById(R.id.no_results_button);
        // The success panel starts hidden; its texts are set here so nothing else needs to fill
        // them later.
        successView.setVisibility(View.GONE);
        successViewTitle.setText(R.string.schedule_service_u);
        successViewText1.setText(R.string.thank_you_your_schedule_service_request_has_been_received_);
        successViewText2.setText("");
        successViewButton.setText(R.string.return_to_previous_page);
        successViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        dealer = (Dealer)Util.getBundleValue(getIntent(), "dealer", null);
        if (dealer != null) {
            textAddress.setText(dealer.getName() + " " + dealer.getAddress());

            // Prefers the service department's phone and falls back to the dealer's main phone; it
            // is final so the click listener can capture it.
            final String dealerPhone = dealer.getServiceDepartment() != null ? dealer.getServiceDepartment().getPhone() : dealer.getPhone();
            textPhone.setText(dealerPhone);
            textPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makePhoneCall(dealerPhone);
                }
            });
            textMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    directionsToDealer(dealer);
                }
            });

            service = dealer.getServiceDepartment();
            // Hours are shown only when a service department exists and lists at least one work
            // day.
            if (service != null && !service.getWorkDays().isEmpty()) {
                textHours.setVisibility(View.VISIBLE);
                // Sorts the department's own list in place, ascending by weekday number, so the
                // first and last entries give the range; for example, days 5, 1, 3 become 1, 3, 5
                // and read Monday to Friday.
                Collections.sort(service.getWorkDays(), new Comparator<WorkDay>() {
                    public int compare(WorkDay workDay1, WorkDay workDay2){
                        return workDay1.getWeekDay() > workDay2.getWeekDay()? 1 : workDay1.getWeekDay() < workDay2.getWeekDay()? -1: 0;
                    }});
                // The range uses the first and last weekday after sorting, but the hours come from
                // the first work day only, so differing hours on other days are not shown. With no
                // work days the hours are hidden.
                String openHours = String.format(getString(R.string.open_from_to), getDay(service.getWorkDays().get(0).getWeekDay()), getDay(service.getWorkDays().get(service.getWorkDays().size()-1).getWeekDay()), Util.getTimeAmPmFormat(service.getWorkDays().get(0).getStartTime()), Util.getTimeAmPmFormat(service.getWorkDays().get(0).getEndTime()));
                textHours.setText(openHours);
            } else {
                textHours.setVisibility(View.GONE);
            }
        }

        // A null tag means no service is selected yet.
        buttonServices.setTag(null);
        buttonServices.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Disabled so a second tap can't open another dialog; the button is passed to
                // getMultipleChoiceDialog as its last argument.
                buttonServices.setEnabled(false);
                // Rebuilt from the tag on every open so the dialog starts with the previous
                // selection; saved names are matched by string equality, and a name not in the
                // array is ignored.
                final boolean[] checked = new boolean[services.length];
                if(buttonServices.getTag() != null) {
                    List<String> checkedValues = (List<String>)buttonServices.getTag();
                    for (String s : checkedValues) {
                        for(int i=0;i<services.length;i++){
                            if(s.equals(services[i])){
                                checked[i]=true;
                            }
                        }
                    }
                }
                // The confirm listener reads the same checked array the dialog was given, so the
                // toggled states reach the listener through that array.
                getMultipleChoiceDialog(
                        getString(R.string.service),
                        services,
                        checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Rebuilds the selection in array order; with options A, B, C and
                                // A and C checked, the button reads "A,C" and the tag holds [A,
                                // C].
                                List<String> values = new ArrayList<String>();
                                StringBuffer buffer = new StringBuffer();
                                for (int i = 0; i < services.length; i++) {
                                    if (checked[i]) {
                                        if (buffer.length() != 0) {
                                            buffer.append(",");
                                        }
                                        buffer.append(services[i]);
                                        values.add(services[i]);
                                    }
                                }

                                // An empty selection is stored as null so isValidForm reports that
                                // no services were chosen.
                                buttonServices.setTag(values.size() > 0 ? values : null);
                                buttonServices.setText(buffer.toString().length() != 0 ? buffer.toString() : getString(R.string.select_services));
                            }
                        }, null, buttonServices);
            }
        });
        buttonDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Each tap fetches a fresh slot list rather than reusing an earlier one.
                new GetServiceSlotsTask(ServiceActivity.this).execute();
            }
        });
    }

    /**
     * Maps 1 to Monday through 7 to Sunday; any other value yields the empty-string resource.
     */
    private String getDay(int day) {
        int dayNameId = R.string.empty_string;
        if(day == 1) dayNameId = R.string.monday_u;
        if(day == 2) dayNameId = R.string.tuesday_u;
        if(day == 3) dayNameId = R.string.wednesday_u;
        if(day == 4) dayNameId = R.string.thursday_u;
        if(day == 5) dayNameId = R.string.friday_u;
        if(day == 6) dayNameId = R.string.saturday_u;
        if(day == 7) dayNameId = R.string.sunday_u;
        return getString(dayNameId);
    }
    @Override
    public boolean isValidForm() {
        // Checks run in a fixed order and only the first failure shows a toast; true is returned
        // only when every check passes.
        if (firstName.getText().toString().trim().length() <= 0)
            showToast(getString(R.string.fill_first_name_field));
        else if (lastName.getText().toString().trim().length() <= 0)
            showToast(getString(R.string.fill_last_name_field));
        else if (!Util.isValidPhone(phone.getText().toString()))
            showToast(getString(R.string.fill_phone_field_correctly));
        else if (!Util.isValidEmail(email.getText().toString()))
            showToast(getString(R.string.input_valid_email));
        else {
            Calendar c = Calendar.getInstance();
            // Accepts years from 1900 through the year after the current one; if the current year
            // is Y, then Y+1 passes and Y+2 fails.
            int vehicleYearMax = c.get(Calendar.YEAR) + 1;
            Integer vehicleYearInt;
            try {
                // Empty or non-numeric input becomes 0, which fails the range check below.
                vehicleYearInt = Integer.parseInt(vehicleYear.getText().toString());
            } catch (Throwable tr) {
                tr.printStackTrace();
                vehicleYearInt = 0;
            }

            if (!(vehicleYearInt >= 1900 && vehicleYearInt <= vehicleYearMax))
                showToast(getString(R.string.fill_vehicle_year_field_correctly));
            else if (vehicleMake.getText().toString().trim().length() <= 0)
                showToast(getString(R.string.fill_vehicle_make_field));
            else if (vehicleModel.getText().toString().trim().length() <= 0)
                showToast(getString(R.string.fill_vehicle_model_field));
            else if (buttonServices.getTag() == null)
                showToast(getString(R.string.select_services));
            else {
                List<String> s = (List<String>)buttonServices.getTag();
                // The last service option needs a description
                if (s.contains(services[services.length - 1]) && TextUtils.isEmpty(text.getText().toString())) {
                    showToast(getString(R.string.enter_description));
                } else {
                    // The date is checked last, so it is required only after every other field is
                    // valid.
                    if (buttonDate.getTag() == null)
                        showToast(getString(R.string.select_date));
                    else
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public JSONObject getJsonFilter() {
        // Builds {leadKey, leadData}, where leadData carries the contact, vehicle, services,
        // dealer id and the split schedule; the outer filter object built first is not part of the
        // returned value.
        try {
            JSONObject filter = new JSONObject();
            filter.put("leads", "1");
            filter.put("leadsEmail", getResources().getString(R.string.debug_email));

            JSONObject leadData = new JSONObject();
            leadData.put("first_name", firstName.getText().toString());
            leadData.put("last_name", lastName.getText().toString());
            leadData.put("phone", phone.getText());
            leadData.put("email", email.getText());
            leadData.put("year", vehicleYear.getText().toString());
            leadData.put("make", vehicleMake.getText().toString());
            leadData.put("model", vehicleModel.getText().toString());
            leadData.put("service_description", text.getText().toString());

            // Relies on isValidForm having passed, since a null tag or a null date would break the
            // array and the formatting below.
            List<String> s = (List<String>)buttonServices.getTag();
            // This local JSONArray shadows the services field inside this method.
            JSONArray services = new JSONArray(s);

            leadData.put("services", services);
            leadData.put("dealer_id", String.valueOf(dealer.getId()));
            // One Date yields both scheduled fields; a slot at 2:05 PM gives scheduled_hour
            // "14:05", and the day goes to scheduled_date as yyyy-MM-dd.
            Date date = (Date)buttonDate.getTag();
            SimpleDateFormat toHourDF = Util.settingsIndependentDateFormatter("HH:mm");
            SimpleDateFormat toDateDF = Util.settingsIndependentDateFormatter("yyyy-MM-dd");
            leadData.put("scheduled_hour", toHourDF.format(date));
            leadData.put("scheduled_date", toDateDF.format(date));

            JSONObject jsonObject = new JSONObject();
            // The lead key comes from the WebSite singleton's service lead, so that must be loaded
            // before submission.
            jsonObject.put("leadKey", WebSite.getInstance().getServiceLead().getKey());
            jsonObject.put("leadData", leadData);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSONException occurred, so callers get null instead of a partial
        // payload.
        return null;
    }

    @Override
    public JSONObject gaEventLabelJSON() {
        // Builds the analytics label from the service form's ET JSON and adds the service lead's
        // LeadObject; a JSONException leaves the form part alone.
        JSONObject result = WebSite.getInstance().getServiceForm().toETJSON();
        try {
            result.put("LeadObject", WebSite.getInstance().getServiceLead().toETJSON().getJSONObject("LeadObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches the dealer's free slots in the background and shows them in a day and time wheel
     * dialog.
     */
    private class GetServiceSlotsTask extends BaseTask<List<String>> {

        public GetServiceSlotsTask(Context context) {
            super(context);
        }

        @Override
        public List<String> doWork(Object... params) throws Exception {
            List<String> response = null;
            try {
                JSONObject filter = new JSONObject();
                filter.put("dealer_id", dealer.getId());

                // Only JSONException is caught here; anything else leaves doWork, which declares
                // throws Exception.
                response = ApiImpl.getInstance().getServiceSlots(filter);
                Collections.sort(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onResult(List<String> result) {
            // A null result means the request could not be built or returned nothing, so a toast
            // is shown instead of the dialog.
            if (result != null) {
                // LinkedHashMap keeps insertion order, so the days appear in the dialog in the
                // sorted order of the slots.
                Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
                DateFormat displayDf = Util.settingsIndependentDateFormatter("EEE MMM dd");
                DateFormat sourceDf = Util.settingsIndependentDateFormatter("yyyy-MM-dd");
                for (String date : result) {
                    String key = date.split(" ")[0];
                    try {
                        // The day is reformatted to a short weekday, month and day of month
                        // without the year; a day that fails to parse skips that slot.
                        key = displayDf.format(sourceDf.parse(key));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }

                    String value = Util.getTimeAmPmFormat(date.split(" ")[1]);

                    // Times are grouped under their day key, so several slots on one day share a
                    // single wheel entry.
                    if (map.get(key) == null) {
                        List<String> list = new ArrayList<String>();
                        list.add(value);
                        map.put(key, list);
                    } else {
                        map.get(key).add(value);
                    }
                }

                WheelDateTimeDialog dateTimeDialog = new WheelDateTimeDialog(ServiceActivity.this, map);
                dateTimeDialog.setOnDateTimeSetListener(new WheelDateTimeDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String day, String hours, String minutes) {
                        // Parsing rebuilds a full timestamp from the year, the day label and the
                        // hours string, so hours is expected to carry both the minutes and the
                        // am/pm marker.
                        DateFormat fromDF = Util.settingsIndependentDateFormatter("yyyy EEE MMM dd hh:mm a");
                        DateFormat toDF = Util.settingsIndependentDateFormatter("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            // The year is not in the dialog's day string, so the current year is
                            // prepended; the slots come from the coming days, so a day that would
                            // fall before today, such as January picked in December, is next year's.
                            int year = Calendar.getInstance().get(Calendar.YEAR);
                            String fullDateString = year + " " + day + " " + hours;
                            date = fromDF.parse(fullDateString);
                            // There is a one-day grace, so only a result more than a day in the
                            // past moves to the next year; today's slots stay in the current year.
                            if (date.getTime() < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) {
                                date = fromDF.parse((year + 1) + " " + day + " " + hours);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The button shows the 24-hour form, while the tag keeps the Date that
                        // isValidForm and getJsonFilter read.
                        buttonDate.setText(toDF.format(date));
                        buttonDate.setTag(date);
                    }

                    @Override
                    public void onReset() {
                        // Clearing the tag makes isValidForm ask for a date again.
                        buttonDate.setTag(null);
                        buttonDate.setText("Select Date");
                    }
                });

                dateTimeDialog.show();
            } else {
                Toast.makeText(ServiceActivity.this, R.string.can_not_retrieve_service_free_time_slots, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Exception e) {
            // Failures raised from doWork go to the shared alert dialog instead of the slot
            // picker.
            showAlertDialog();
        }
    };
}
