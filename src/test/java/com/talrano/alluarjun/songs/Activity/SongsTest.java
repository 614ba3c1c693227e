package com.talrano.alluarjun.songs.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrano.alluarjun.songs.R;
import com.talrano.alluarjun.songs.other.DataHelper;
import com.talrano.alluarjun.songs.other.GlobalClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        DataHelper dataHelper = new DataHelper(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"one", "two", "three"}) {
            dataHelper.insert_data(name);
            ShadowMediaPlayer.addMediaInfo(source(name), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void startListsSavedNames() {
        assertEquals(Arrays.asList("one", "two", "three"), MainActivity.player_playlist);
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void addSavesTypedName() {
        add("four");
        assertEquals("four", list().getAdapter().getItem(3));
        assertEquals("four", new DataHelper(main).getDataFromDB().get(3).getSong_name());
    }

    @Test
    public void longPressRemovesEveryRowOfThatName() {
        add("two");
        shadowOf(getMainLooper()).idle();
        list().getChildAt(1).performLongClick();
        assertEquals(Arrays.asList("one", "three"), MainActivity.player_playlist);
        assertEquals(2, new DataHelper(main).getDataFromDB().size());
    }

    @Test
    public void tapPlaysThatRow() {
        PlayerScreen player = play(1);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(spinner).getMessage());
        assertTrue(shadowOf(spinner).hasBeenDismissed());
        assertPlaying(player, "two");
        assertTrue(player.mediaController.isShowing());
    }

    @Test
    public void nextWrapsToFirst() {
        PlayerScreen player = play(1);
        pressAndIdle(player, "next");
        assertPlaying(player, "three");
        pressAndIdle(player, "next");
        assertPlaying(player, "one");
    }

    @Test
    public void previousStopsAtFirst() {
        PlayerScreen player = play(1);
        pressAndIdle(player, "prev");
        assertPlaying(player, "one");
        pressAndIdle(player, "prev");
        assertEquals("Cannot go back.(First song of the list)", ShadowToast.getTextOfLatestToast());
        assertPlaying(player, "one");
    }

    @Test
    public void completionPlaysNextWithWrap() {
        PlayerScreen player = play(2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertPlaying(player, "one");
    }

    @Test
    public void backReleasesPlayerAndCloses() {
        PlayerScreen player = play(0);
        MediaPlayer mediaPlayer = player.mediaPlayer;
        GlobalClass.progress = 40;
        GlobalClass.song_end_sec = 30;
        player.findViewById(R.id.back_btn_img).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        assertNull(player.mediaPlayer);
        assertEquals(0, GlobalClass.progress);
        assertEquals(0, GlobalClass.song_end_sec);
        assertTrue(player.isFinishing());
    }

    @Test
    public void touchShowsController() {
        PlayerScreen player = play(0);
        press(player, "next");
        // Run the main looper only until the new player is prepared and its controller anchored;
        // the show() that onPrepared posts has not run yet.
        while (player.mediaController.getChildCount() == 0 && !shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertFalse(player.mediaController.isShowing());
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 240, 0));
        assertTrue(player.mediaController.isShowing());
    }

    private static DataSource source(String name) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication().getString(R.string.audio_server) + name);
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.song_list);
    }

    private void add(String name) {
        ((EditText) main.findViewById(R.id.song_name_edt)).setText(name);
        main.findViewById(R.id.add_btn).performClick();
    }

    private PlayerScreen play(int position) {
        shadowOf(list()).performItemClick(position);
        return Robolectric.buildActivity(PlayerScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void press(PlayerScreen player, String button) {
        player.mediaController.findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).performClick();
    }

    private static void pressAndIdle(PlayerScreen player, String button) {
        press(player, button);
        shadowOf(getMainLooper()).idle();
    }

    private static void assertPlaying(PlayerScreen player, String name) {
        assertEquals(source(name), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(name, ((TextView) player.findViewById(R.id.song_title)).getText().toString());
    }
}
