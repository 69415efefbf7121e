package com.iw.idofrench;

/**
 * One saved text, with the key of the row that DatabaseAccess stored it in.
 */
public class Memo {
    private long id;
    private String text;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
