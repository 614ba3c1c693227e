package com.talrano.alluarjun.songs.Model_class;

/**
 * One saved song name, as DataHelper reads it from its table.
 */
public class Songs_Model_Class
{
    /**
     * This is null until setSong_name is called.
     */
    private String song_name;

    public String getSong_name()
    {
        return song_name;
    }

    public void setSong_name(String song_name)
    {
        this.song_name = song_name;
    }
}
