/*
 * Keeps a list view of saved song names in step with DataHelper's table and sends taps to
 * PlayerScreen. Each add or long-press writes to the table first. showSongs then rebuilds the
 * static player_playlist from a fresh read and rebinds the adapter to it, so list positions and
 * player_playlist indexes match.
 */
package com.talrano.alluarjun.songs.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.talrano.alluarjun.songs.Model_class.Songs_Model_Class;
import com.talrano.alluarjun.songs.R;
import com.talrano.alluarjun.songs.other.DataHelper;

import java.util.ArrayList;

/**
 * Launcher: lists the saved song names, adds a typed name, removes a long-pressed one and opens
 * PlayerScreen on a tapped one. player_playlist is the list PlayerScreen plays from.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Replaced by a new list on every showSongs call rather than cleared, so a reference taken
     * earlier keeps the old contents.
     */
    public static ArrayList<String> player_playlist = new ArrayList<String>();
    DataHelper dataHelper;
    EditText song_name;
    Button add;
    ListView song_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dataHelper = new DataHelper(this);
        song_name = (EditText) findViewById(R.id.song_name_edt);
        add = (Button) findViewById(R.id.add_btn);
        song_list = (ListView) findViewById(R.id.song_list);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataHelper.insert_data(song_name.getText().toString());
                showSongs();
            }
        });

        song_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MainActivity.this, PlayerScreen.class);
                // The row position is also the index into player_playlist, because the adapter is
                // built on that same list.
                i.putExtra("index", position);
                startActivity(i);
            }
        });

        song_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletes by name, not by row, so two rows named "two" both go: 4 rows become 2,
                // as longPressRemovesEveryRowOfThatName checks.
                dataHelper.delete_data(player_playlist.get(position));
                showSongs();
                return true;
            }
        });

        // Fills the list once at start; later refreshes come only from the add and long-press
        // handlers.
        showSongs();
    }

    private void showSongs() {
        player_playlist = new ArrayList<String>();
        for (Songs_Model_Class song : dataHelper.getDataFromDB()) {
            player_playlist.add(song.getSong_name());
        }
        song_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, player_playlist));
    }
}
