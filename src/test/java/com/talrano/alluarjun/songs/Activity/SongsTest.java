/*
 * Drives the song list and the player through Robolectric. setUp saves three names, registers a
 * shadow media file for each and launches MainActivity. Tests then tap a row, and open builds
 * PlayerScreen from the Intent that MainActivity started, but only creates it. show or play then
 * runs the remaining lifecycle and drains the main looper, which is what lets playback begin.
 * Assertions read the static player_playlist, the database, toasts and the shadow MediaPlayer's
 * data source and state.
 */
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
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private MainActivity main;
    private ActivityController<PlayerScreen> screen;

    @Before
    public void setUp() {
        DataHelper dataHelper = new DataHelper(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"one", "two", "three"}) {
            dataHelper.insert_data(name);
            // MediaInfo(1000, 0) gives each song a 1000 ms duration and no preparation delay, so a
            // song is prepared as soon as the looper runs.
            ShadowMediaPlayer.addMediaInfo(source(name), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void startListsSavedNames() {
        // Order follows insertion order, so row 1 is "two" in every test below.
        assertEquals(Arrays.asList("one", "two", "three"), MainActivity.player_playlist);
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void addSavesTypedName() {
        add("four");
        // Index 3 because the three seeded names take rows 0 to 2.
        assertEquals("four", list().getAdapter().getItem(3));
        assertEquals("four", new DataHelper(main).getDataFromDB().get(3).getSong_name());
    }

    @Test
    public void longPressRemovesEveryRowOfThatName() {
        add("two");
        // Lays the list out so getChildAt returns a row view; without it there are no children
        // yet.
        shadowOf(getMainLooper()).idle();
        // Row 1 is the first "two"; with the duplicate added there are four rows before the press.
        list().getChildAt(1).performLongClick();
        assertEquals(Arrays.asList("one", "three"), MainActivity.player_playlist);
        assertEquals(2, new DataHelper(main).getDataFromDB().size());
    }

    @Test
    public void tapPlaysThatRow() {
        PlayerScreen player = open(1);
        // open has only run create, so the spinner is up and nothing plays until show runs the
        // rest of the lifecycle.
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(spinner).getMessage());
        assertTrue(spinner.isShowing());
        assertFalse(player.mediaPlayer.isPlaying());
        show();
        assertFalse(spinner.isShowing());
        assertPlaying(player, "two");
        assertTrue(player.mediaController.isShowing());
    }

    @Test
    public void nextWrapsToFirst() {
        PlayerScreen player = play(1);
        // Taken before pressing next, so the equality below shows that switching songs leaves the
        // window count unchanged.
        int windows = windows(player);
        pressAndIdle(player, "next");
        assertPlaying(player, "three");
        pressAndIdle(player, "next");
        // From index 2, next wraps to index 0 instead of going past the end.
        assertPlaying(player, "one");
        assertEquals(windows, windows(player));
    }

    @Test
    public void failedSongIsReportedAndNextStillWorks() {
        // Makes preparing "one" throw, so the first play reports the failure and dismisses the
        // spinner.
        ShadowMediaPlayer.addException(source("one"), new IOException());
        PlayerScreen player = play(0);
        assertEquals("Cannot play this song", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        player = play(1);
        // No idle after next, so the error listener below fires on the player for "three" before
        // that player has started.
        press(player, "next");
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("Cannot play this song", ShadowToast.getTextOfLatestToast());
        assertEquals("three", ((TextView) player.findViewById(R.id.song_title)).getText().toString());
        assertTrue(button(player, "next").isEnabled());
        // Even after the failed "three", prev steps back to index 1 and plays it.
        pressAndIdle(player, "prev");
        assertPlaying(player, "two");
    }

    @Test
    public void previousStopsAtFirst() {
        PlayerScreen player = play(1);
        pressAndIdle(player, "prev");
        assertPlaying(player, "one");
        pressAndIdle(player, "prev");
        // At index 0 prev only shows this toast; the assertion below confirms "one" keeps playing.
        assertEquals("Cannot go back.(First song of the list)", ShadowToast.getTextOfLatestToast());
        assertPlaying(player, "one");
    }

    @Test
    public void completionPlaysNextWithWrap() {
        PlayerScreen player = play(2);
        // 1001 ms is just past the 1000 ms duration from setUp, so completion fires and index 2
        // wraps to index 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertPlaying(player, "one");
    }

    @Test
    public void backReleasesPlayerAndCloses() {
        PlayerScreen player = play(0);
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // Nonzero values, so the zero checks below prove that back clears them.
        GlobalClass.progress = 40;
        GlobalClass.song_end_sec = 30;
        player.findViewById(R.id.back_btn_img).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        assertNull(player.mediaPlayer);
        assertEquals(0, GlobalClass.progress);
        assertEquals(0, GlobalClass.song_end_sec);
        assertTrue(player.isFinishing());
        // Destroyed before checking the controller, which is expected to be hidden once the
        // activity is torn down.
        screen.destroy();
        assertFalse(player.mediaController.isShowing());
    }

    @Test
    public void touchShowsController() {
        PlayerScreen player = open(0);
        // Run the main looper only until the player is prepared and its controller anchored; the
        // show() that onPrepared posts has not run yet.
        while (player.mediaController.getChildCount() == 0 && !shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertFalse(player.mediaController.isShowing());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (160, 240) is enough to show the controller.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 240, 0));
        assertTrue(player.mediaController.isShowing());
    }

    private static DataSource source(String name) {
        // Built from the same audio_server string plus name that assertPlaying compares against
        // the player's data source.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication().getString(R.string.audio_server) + name);
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.song_list);
    }

    private void add(String name) {
        ((EditText) main.findViewById(R.id.song_name_edt)).setText(name);
        main.findViewById(R.id.add_btn).performClick();
    }

    private PlayerScreen open(int position) {
        shadowOf(list()).performItemClick(position);
        // getNextStartedActivity returns the Intent the tap started, so the "index" extra reaches
        // PlayerScreen.
        screen = Robolectric.buildActivity(PlayerScreen.class, shadowOf(main).getNextStartedActivity()).create();
        return screen.get();
    }

    private void show() {
        screen.start().postCreate(null).resume().visible();
        shadowOf(getMainLooper()).idle();
    }

    private PlayerScreen play(int position) {
        PlayerScreen player = open(position);
        show();
        return player;
    }

    private static int windows(PlayerScreen player) {
        // Counts the views attached through the activity's window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(player.getWindowManager())).getViews().size();
    }

    private static View button(PlayerScreen player, String button) {
        // Finds the MediaController's built-in buttons by framework id name, such as "next" or
        // "prev".
        return player.mediaController.findViewById(Resources.getSystem().getIdentifier(button, "id", "android"));
    }

    private static void press(PlayerScreen player, String button) {
        button(player, button).performClick();
    }

    private static void pressAndIdle(PlayerScreen player, String button) {
        press(player, button);
        // Drains the looper so the newly chosen song is prepared and started before any assertion.
        shadowOf(getMainLooper()).idle();
    }

    private static void assertPlaying(PlayerScreen player, String name) {
        // Data source, playing state and title must all agree for the given name.
        assertEquals(source(name), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(name, ((TextView) player.findViewById(R.id.song_title)).getText().toString());
    }
}
