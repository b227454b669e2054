/*
 * A serializable record of one local audio item: identity, duration, size, title, display and
 * artist text, thumbnail and url strings, a playback state and a selection flag. The Uri field is
 * transient, so writeObject and readObject carry it as a string after the default fields.
 */
package com.ellano.qrcodeapp.bean;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocalMusicBean implements Serializable {
    /**
     * The values state can take; every new bean starts at INIT.
     */
    public static final int INIT = 0;
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    public int id;
    public int duration;
    public long size;
    public String title;
    public String displayName;
    public transient Uri uri;
    public String thumb;
    public String url;
    public String artist;
    public int state = INIT;
    public boolean selected;
    public String format;

    @Override
    public String toString() {
        return "id = " + id + " duration = " + duration + " size = " + size + " title = " + title + " displayName = " + displayName + " thumb = " + thumb + " url = " + url + " artist = " + artist + " selected = " + selected + " format = " + format;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after defaultWriteObject, so readObject must read it in that same position; a
        // null uri is written as null, not as text.
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uriString = (String) in.readObject();
        uri = uriString == null ? null : Uri.parse(uriString);
    }
}
