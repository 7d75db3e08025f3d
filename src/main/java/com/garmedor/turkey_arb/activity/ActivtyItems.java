package com.garmedor.turkey_arb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.activity.details.DetailsActivity;
import com.garmedor.turkey_arb.adapter.ItemsAdapter;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.model.Item;

import java.util.List;

/**
 * The phrases of one category (CategoryID, titled CategoryName), narrowed by the search box.
 */
public class ActivtyItems extends AppCompatActivity {
    private RecyclerView itemsList;
    private DatabaseHelper db;
    private String categoryId;
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("CategoryName"));

        categoryId = getIntent().getStringExtra("CategoryID");
        db = new DatabaseHelper(this);
        db.openDataBase();

        itemsList = findViewById(R.id.List);
        itemsList.setLayoutManager(new LinearLayoutManager(this));
        showItems();

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString().trim();
                showItems();
            }
        });
    }

    private void showItems() {
        List<Item> data = query.isEmpty() ? db.getItemBy(categoryId) : db.getItemSearch(categoryId, query);
        ItemsAdapter adapter = new ItemsAdapter(this, R.layout.item_fav, data);
        // The details page loads the same list again, so the row's position is its ItemID.
        adapter.setOnItemClickListener((view, obj, position) -> {
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("type", query.isEmpty() ? "Normal" : "Search");
            intent.putExtra("getQuery", query);
            intent.putExtra("CategoryID", categoryId);
            intent.putExtra("ItemID", position);
            startActivity(intent);
        });
        itemsList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
