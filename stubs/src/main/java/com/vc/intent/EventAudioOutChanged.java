/* Stand-in for the maker's closed engine (com.vc.*): the audio output moved to another stream type. */
package com.vc.intent;

public class EventAudioOutChanged {
    public final int oldStream;
    public final int newStream;

    public EventAudioOutChanged(int oldStream, int newStream) {
        this.oldStream = oldStream;
        this.newStream = newStream;
    }
}
