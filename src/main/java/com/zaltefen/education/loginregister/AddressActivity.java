/*
 * Edits the user's postal address and saves it to the server. onCreate binds the fields and
 * prefills them from the address held by the base activity. Pressing save runs the annotation
 * validator: errors are shown on the fields, and success calls submitAddress. On a successful
 * response, the returned address replaces the held one, save is called on it, and the screen
 * finishes with RESULT_OK. On a failed response, a toast is shown and the form stays open.
 */
package com.zaltefen.education.loginregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.response.AddressUpdateResponse;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.apache.http.Header;

import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener, Validator.ValidationListener {

    Button saveButton;

    /**
     * With trim enabled, a field holding only spaces fails NotEmpty.
     */
    @NotEmpty(trim = true) EditText name;
    @NotEmpty(trim = true)  EditText address;
    @NotEmpty(trim = true)  EditText subDistrict;
    @NotEmpty(trim = true)  EditText district;
    @NotEmpty(trim = true)  EditText province;
    /**
     * The zip code must be exactly 5 characters, and the telephone number below must be exactly
     * 10.
     */
    @Length(min = 5, max = 5)
    @NotEmpty(trim = true)
    EditText zipCode;
    @Length(min = 10, max = 10)
    @NotEmpty(trim = true)
    EditText tel;


    Validator validator;

    public static void start(Context context){
       Intent intent = new Intent(context, AddressActivity.class);
       context.startActivity(intent);
    }

    /**
     * Must run before fillForm and before the validator is built, because both use these fields.
     */
    private void bindViews() {
        name = (EditText)findViewById(R.id.name);
        address = (EditText)findViewById(R.id.address);
        subDistrict = (EditText)findViewById(R.id.subdistrict);
        district = (EditText)findViewById(R.id.district);
        province = (EditText)findViewById(R.id.province);
        zipCode = (EditText)findViewById(R.id.zipcode);
        tel = (EditText)findViewById(R.id.tel);
        saveButton = (Button)findViewById(R.id.button_save);

        name.setTypeface(App.typefaceHelvethaica);
        address.setTypeface(App.typefaceHelvethaica);
        subDistrict.setTypeface(App.typefaceHelvethaica);
        district.setTypeface(App.typefaceHelvethaica);
        province.setTypeface(App.typefaceHelvethaica);
        zipCode.setTypeface(App.typefaceHelvethaica);
        tel.setTypeface(App.typefaceHelvethaica);
        saveButton.setTypeface(App.typefaceHelvethaica);

        saveButton.setOnClickListener(this);
    }

    private void fillForm() {
        // Without a held address, the form starts empty.
        if (this.getAddress() != null) {
            name.setText(this.getAddress().getName());
            address.setText(this.getAddress().getAddress());
            subDistrict.setText(this.getAddress().getSubDistrict());
            district.setText(this.getAddress().getDistrict());
            province.setText(this.getAddress().getProvince());
            zipCode.setText(this.getAddress().getZip());
            tel.setText(this.getAddress().getTel());
        }
    }

    /**
     * The loading indicator is switched on here, and every response path below switches it off.
     * The field text is sent unchanged under the server's parameter names, together with the
     * account token and device id.
     */
    private void submitAddress() {
        this.setLoading(true, R.string.loading_save);

        String url = Url.addressUpdate();
        RequestParams params = new RequestParams();
        params.put("token", Account.getToken());
        params.put("uuid", Config.deviceId);
        params.put("name", name.getText().toString());
        params.put("address", address.getText().toString());
        params.put("district", district.getText().toString());
        params.put("subdistrict", subDistrict.getText().toString());
        params.put("province", province.getText().toString());
        params.put("zipcode", zipCode.getText().toString());
        params.put("tel", tel.getText().toString());

        this.getClient().post(this, url, params, new BaseJsonHttpResponseHandler<AddressUpdateResponse>() {
            @Override
            protected AddressUpdateResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The body is parsed with Gson for both success and failure responses.
                return new Gson().fromJson(rawJsonData, AddressUpdateResponse.class);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AddressUpdateResponse response) {
                // A response can arrive with a good HTTP status and still report failure. In that
                // case its status message is shown and the form is kept for another try.
                if ( response.isSuccess() ) {
                    setAddress(response.getAddress());
                    response.getAddress().save();
                    setLoading(false);
                    toast(R.string.toast_save_address_complate);
                    AddressActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    toast(response.getStatusMessage());
                    setLoading(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AddressUpdateResponse errorResponse) {
                // On a transport or HTTP failure, the throwable's message is shown and the form is
                // kept.
                toast(throwable.getMessage());
                setLoading(false);
            }
        });
    }

    @Override
    public void initAnalytic() {
        super.initAnalytic();
        // Sets the screen name before sending the app-view hit, so the hit is recorded under that
        // name.
        tracker.set("&cd", "address.edit");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onClick(View v) {
        // Only the save button starts validation; the result arrives through onValidationFailed or
        // onValidationSucceeded.
        if ( v.equals(saveButton) ) {
            validator.validate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setupActionBar();
        bindViews();
        fillForm();
        // Created after bindViews so that the annotated fields already point at views when
        // validate reads them.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error goes onto its own EditText; errors from any other kind of view are shown as a
        // toast.
        for ( ValidationError error : errors ) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if ( view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                toast(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        submitAddress();
    }
}
