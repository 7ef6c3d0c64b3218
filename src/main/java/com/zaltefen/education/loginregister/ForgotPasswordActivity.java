/*
 * Screen that asks the server to send a password-reset email for an entered address. A tap on the
 * submit button runs Saripaar validation of the annotated email field. Failed checks show as
 * inline field errors or toasts, and only a passing check sends a GET request built from the
 * email. The reply is mapped by Gson onto a BaseResponse and reported to the user by toast. The
 * loading state is switched on before the request and off in onFinish, so onCreate must build the
 * validator and bind the views before any click reaches onClick.
 */
package com.zaltefen.education.loginregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.response.BaseResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.apache.http.Header;

import java.util.List;

public class ForgotPasswordActivity extends BaseActivity implements
        View.OnClickListener, Validator.ValidationListener {

    private TextView profileText;
    private Button submitButton;

    /**
     * Saripaar reads these annotations when validate() runs, so the field must already hold the
     * view that onCreate binds to it.
     */
    @Email(message = "That's not an email")
    @NotEmpty
    private EditText emailField;

    private Validator validator;

    /**
     * Reached only from onValidationSucceeded, so the email handed to Url.forgotPassword has
     * passed both field checks.
     */
    private void requestPasswordReset() {
        setLoading(true);
        getClient().get(this, Url.forgotPassword(emailField.getText().toString()),new BaseJsonHttpResponseHandler<BaseResponse>() {

                    @Override
                    protected BaseResponse parseResponse(String response,
                            boolean isFailure) {
                        // Success and failure bodies both go through the same Gson mapping, and
                        // the isFailure flag is not used to choose a different type.
                        return parseBaseResponse(response, isFailure);
                    }

                    protected BaseResponse parseBaseResponse(String response,
                            boolean isFailure) {
                        // Gson maps the JSON keys onto BaseResponse fields by name, and any keys
                        // with no matching field are ignored.
                        return new Gson().fromJson(response,
                                BaseResponse.class);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String rawJsonResponse, BaseResponse response) {
                        handleSuccess(statusCode, headers, rawJsonResponse,
                                response);
                    }

                    public void handleSuccess(int statusCode,
                            Header[] headers, String rawJsonData,
                            BaseResponse response) {
                        // An HTTP success can still carry a refusal in its body, so the outcome is
                        // decided by isSuccess() and the server's own message is shown otherwise.
                        if (response.isSuccess()) {
                            toast("An email has been sent to your address");
                        } else {
                            toast(response.getStatusMessage());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String rawJsonData,
                            BaseResponse errorResponse) {
                        handleFailure(statusCode, headers, throwable,
                                rawJsonData, errorResponse);
                    }

                    public void handleFailure(int statusCode,
                            Header[] headers, Throwable throwable,
                            String rawJsonData, BaseResponse errorResponse) {
                        // A network or parse failure reaches the user only as the exception's
                        // message, and errorResponse is not read.
                        toast(throwable.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either onSuccess or onFailure, so clearing the
                        // loading state here covers both outcomes.
                        setLoading(false);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // The result comes back through onValidationFailed or onValidationSucceeded rather than as
        // a return value.
        validator.validate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        setupActionBar();

        this.profileText = (TextView) findViewById(R.id.text_profile);
        this.submitButton = (Button) findViewById(R.id.button1);
        this.emailField = (EditText) findViewById(R.id.editText1);

        profileText.setTypeface(this.fontHelvethaicamonx());
        submitButton.setTypeface(this.fontHelvethaicamonx());
        emailField.setTypeface(this.fontHelvethaicamonx());

        // The Validator scans this activity's annotated fields, so it is created only after the
        // views are bound to them.
        this.validator = new Validator(this);
        validator.setValidationListener(this);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error names the view that failed; an EditText shows the message inline and any
        // other view falls back to a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                toast(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        requestPasswordReset();
    }
}
