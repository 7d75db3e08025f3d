package com.garmedor.turkey_arb.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garmedor.turkey_arb.ActivityMain;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.api.ApiService;
import com.garmedor.turkey_arb.model.UserLogin;
import com.garmedor.turkey_arb.model.UserProfile;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Logs the user in with email and password, keeps the profile's first name in MyAppPrefs and
 * opens the main screen.
 */
public class UserLoginActivity extends AppCompatActivity {
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        apiService = new Retrofit.Builder()
                .baseUrl("https://apps-info.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);

        EditText email = findViewById(R.id.email);
        EditText password = findViewById(R.id.password);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            String userEmail = email.getText().toString().trim();
            String userPassword = password.getText().toString();
            if (userEmail.isEmpty() || userPassword.isEmpty()) {
                Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            } else {
                login(userEmail, userPassword);
            }
        });
    }

    private void login(String email, String password) {
        apiService.loginUser(new UserLogin(email, password)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    loadProfile(email);
                } else {
                    Toast.makeText(UserLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(UserLoginActivity.this, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadProfile(String email) {
        apiService.getUserProfileByEmail(email).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(@NonNull Call<UserProfile> call, @NonNull Response<UserProfile> response) {
                if (response.isSuccessful() && response.body() != null) {
                    getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).edit()
                            .putString("first_name", response.body().getFirst_name())
                            .apply();
                    startActivity(new Intent(UserLoginActivity.this, ActivityMain.class));
                    finish();
                } else {
                    Toast.makeText(UserLoginActivity.this, R.string.connection_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserProfile> call, @NonNull Throwable t) {
                Toast.makeText(UserLoginActivity.this, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
