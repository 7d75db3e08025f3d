package com.garmedor.turkey_arb.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.api.ApiService;
import com.garmedor.turkey_arb.model.Lesson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the lessons of the app's language; push messages of page "grama" open it.
 */
public class LessonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons);
        TextView message = findViewById(R.id.Text);
        ListView lessons = findViewById(R.id.List);

        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://apps-info.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        apiService.getLessonsByLangName(getString(R.string.lang_name)).enqueue(new Callback<List<Lesson>>() {
            @Override
            public void onResponse(@NonNull Call<List<Lesson>> call, @NonNull Response<List<Lesson>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<String> titles = new ArrayList<>();
                    for (Lesson lesson : response.body()) {
                        titles.add(lesson.getTitle());
                    }
                    lessons.setAdapter(new ArrayAdapter<>(LessonActivity.this, android.R.layout.simple_list_item_1, titles));
                } else {
                    message.setText(R.string.lessons_unavailable);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Lesson>> call, @NonNull Throwable t) {
                message.setText(R.string.lessons_unavailable);
            }
        });
    }
}
