package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound. There is no tone player: it only keeps its gain and counts
 * the sounds played.
 */
public class Sound {

    private static int plays;

    private int gain;

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loops) {
        plays++;
    }
}
