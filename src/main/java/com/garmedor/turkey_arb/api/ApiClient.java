package com.garmedor.turkey_arb.api;

import android.content.Context;

import com.garmedor.turkey_arb.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit = null;

    // Method to get Retrofit client with the right base URL
    public static Retrofit getClient(Context context) {

        // Built on the first call only. Later calls return the same instance and ignore their
        // context.
        if (retrofit == null) {
            // Retrieve the base URL string from the app's resources
            String baseUrl = context.getString(R.string.api_Notificati_url);

            // ApiService paths have no leading slash, so they resolve under this base URL's path.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
