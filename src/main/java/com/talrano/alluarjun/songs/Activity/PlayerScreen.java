/*
 * Streams songs from the shared MainActivity.player_playlist, starting at the position passed in
 * the launching intent. playSong joins the song name to the server address, builds a MediaPlayer
 * and prepares it asynchronously while a spinner shows. onPrepared then starts playback and hands
 * the player to the MediaController, and onError dismisses the spinner and enables the controls
 * again. On completion or the controller's next button, stopSong releases the player and index
 * moves forward, wrapping to 0 after the last song; previous moves back but stops at the first
 * song. Because stopSong nulls mediaPlayer, the next playSong call builds a new player.
 */
package com.talrano.alluarjun.songs.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talrano.alluarjun.songs.R;
import com.talrano.alluarjun.songs.other.GlobalClass;

import java.io.IOException;

public class PlayerScreen extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * The single live player. While it is non-null, playSong toggles between pause and resume
     * instead of building a new player.
     */
    MediaPlayer mediaPlayer;
    Handler handler;
    int currentPosition;
    ProgressDialog dialog;
    private AdView mAdView;

    Button forward, previous, stop;
    Handler handler1;
    TextView start_min, start_sec, end_min, end_sec,songTitle;
    boolean isPlaying = false;

    SeekBar song_slider;

    Button play;
    String url,Song_name;

    MediaController mediaController;

    int seekbar_value = 0;

    ImageButton backButton;
    TextView title_txt,playlist;
    /**
     * Position in MainActivity.player_playlist of the song now loaded. The next, previous and
     * completion handlers all move it.
     */
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_screen);

        songTitle = (TextView) findViewById(R.id.song_title);
        songTitle.setText("");


        handler = new Handler();
        backButton = (ImageButton) findViewById(R.id.back_btn_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        playlist = (TextView) findViewById(R.id.fav_txt);
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        backButton.setBackgroundResource(R.drawable.back2);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                stopSong();
                finish();

            }
        });

       playlist.setVisibility(View.INVISIBLE);

        Intent i = getIntent();
        // The launching intent must carry extras; Bundle.getInt returns 0 when the "index" key is
        // absent.
        index = i.getExtras().getInt("index");


        // index must lie inside the playlist, or get throws IndexOutOfBoundsException.
        Song_name = MainActivity.player_playlist.get(index);


       playSong(Song_name);
    }
    /**
     * Does nothing when no player exists. Otherwise it zeroes the GlobalClass position and
     * progress fields and releases the player. Setting the field to null afterwards is what makes
     * the next playSong build a fresh player instead of toggling the released one.
     */
    private void stopSong()
    {
        if (mediaPlayer != null) {
            GlobalClass.song_start_min = 0;
            GlobalClass.song_start_sec = 0;
            GlobalClass.song_end_min = 0;
            GlobalClass.song_end_sec = 0;
            GlobalClass.progress = 0;
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * With an existing player this only toggles and dismisses the spinner at once. With no player,
     * the spinner stays up until onPrepared or onError dismisses it.
     */
    private void playSong(String song_name) {
        dialog = GlobalClass.showSpinner(PlayerScreen.this,"Loading...");
        dialog.show();
        // The two parts are joined with nothing between them, so any separator must already be
        // part of the server string or the name.
        url = getString(R.string.audio_server)+song_name;
      Log.i("******************","**************** song name ="+url);
        songTitle.setText(song_name);
        // if media player exists, toggle between pause and resume;
        //    otherwise create a new one
        if (mediaPlayer != null) {
            //if existing one is already playing then on playing it will pause
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            //   else it will resume
            else {
                mediaPlayer.start();
            }
            dialog.dismiss();

        }

        //    if media player not exist then it will create new.
        else {
            // A new player is only built here. The controller is built once and kept for every
            // song, so no earlier controller is left on screen.
            mediaPlayer = new MediaPlayer();
            // All four listeners are this activity, so the callbacks below drive the whole play,
            // error and advance cycle.
            mediaPlayer.setOnBufferingUpdateListener(this);

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            if (mediaController == null) mediaController = new MediaController(PlayerScreen.this) {
                @Override
                public void hide() {
                    // Stays on screen while the activity lives; onDestroy takes it down.
                    if (isDestroyed()) super.hide();
                }
            };


            try {
                mediaPlayer.setDataSource(url);


                // Prepares off the UI thread, so the spinner shows while the stream loads;
                // onPrepared starts the song and onError reports a failure.
                mediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
                // A setDataSource failure takes the same path as a playback error: the spinner is
                // dismissed, the controls are enabled and a toast is shown.
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);

            }

        }


        // Set again on every playSong call, replacing the earlier pair; both handlers read the
        // index field, so they always step from the current song.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keeps the controls from firing again while the next song loads; onPrepared or
                // onError enables them again.
                mediaController.setEnabled(false);
                // move to next
                stopSong();
                String song;
                // With a 3-song playlist at index 2, 2 < 2 fails, so index becomes 0 and the first
                // song plays again.
                if(index<MainActivity.player_playlist.size()-1)
                {
                    index++;
                    song = MainActivity.player_playlist.get(index);
                }

                else
                {
                    index = 0;
                    song = MainActivity.player_playlist.get(index);

                }

                playSong(song);
            }

        },new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // move to previous


                if(index>=1) {
                    index--;
                    String song = MainActivity.player_playlist.get(index);
                    stopSong();
                    playSong(song);

                }
                else
                {
                   Toast.makeText(PlayerScreen.this,"Cannot go back.(First song of the list)",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }





    /**
     * Buffering progress is ignored; getBufferPercentage below always reports 0.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the controller is hidden. The overridden hide only passes
        // through once isDestroyed() reports true.
        stopSong();
        mediaController.hide();
        dialog.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity brings the controller up; returning false leaves the
        // event unconsumed.
        mediaController.show();
        return false;
    }




    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        Log.d("TAG", "onPrepared");
        mediaPlayer.start();
        dialog.dismiss();

        // Built again after every prepare, so the controller always drives the player that was
        // just prepared.
        mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
                mediaPlayer.start();
            }

            @Override
            public void pause() {
                mediaPlayer.pause();
            }

            @Override
            public int getDuration() {
                int duration = 0;
                try {
                    duration = mediaPlayer.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return duration;
            }

            @Override
            public int getCurrentPosition() {

                int currentPosition = 0;
                try {
                    currentPosition = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return currentPosition;
            }

            @Override
            public void seekTo(int pos) {

                mediaPlayer.seekTo(pos);
            }

            @Override
            public boolean isPlaying() {
                boolean isPlaying = false;

                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception ex) {

                }

                return isPlaying;
            }

            @Override
            public int getBufferPercentage() {
                // Buffering isn't tracked, so the controller's buffer indicator stays at 0.
                return 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return true;
            }

            @Override
            public boolean canSeekForward() {
                return true;
            }

            @Override
            public int getAudioSessionId() {
                return 0;
            }
        });

        // The controller is attached to the layout's media_controller view before it is shown.
        mediaController.setAnchorView(findViewById(R.id.media_controller));

        // Posted so that enabling and showing run on a later pass of the main looper, after the
        // player and anchor are set.
        handler.post(new Runnable() {
            @Override
            public void run() {

                mediaController.setEnabled(true);
                mediaController.show();
            }
        });
    }

    /**
     * A song that cannot be loaded or played is reported, and the controls are enabled again so
     * the user can move to another song. Returning true keeps onCompletion from skipping ahead.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        dialog.dismiss();
        mediaController.setEnabled(true);
        Toast.makeText(PlayerScreen.this,"Cannot play this song",Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // move to next
       stopSong();
       // Release comes first so that playSong sees a null player and builds a new one instead of
       // toggling the finished one.
       mediaController.setEnabled(false);

        String song;
        // Same wrap rule as the next button: past the last song, index returns to 0.
        if(index<MainActivity.player_playlist.size()-1)
            {
                index++;
                song = MainActivity.player_playlist.get(index);
            }

        else
        {
            index = 0;
            song = MainActivity.player_playlist.get(index);
        }
        playSong(song);
   }
}
