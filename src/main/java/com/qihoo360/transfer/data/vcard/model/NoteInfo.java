/*
 * Wraps the free-text note of a contact and renders it as a NOTE vCard line or as JSON text with
 * an id. Equality and hashing depend on the note text alone; null and empty notes hash the same,
 * but TextUtils.equals still tells them apart.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

/**
 * 联系人的备注信息
 */
public class NoteInfo extends VcardEntity {

    private long id;
    private String note;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{note:\"").append(note).append("\"}");
        return builder.toString();
    }

    @Override
    public String toVCardString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("NOTE");
        // The NOTE line is produced in every case; text that fails the check is flagged UTF-8
        // quoted-printable and passed through QPEncoder.qpEncoding.
        if (QPEncoder.containsOnlyNonCrLfPrintableAscii(note)) {
            builder.append(":").append(note);
        } else {
            builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(
                    QPEncoder.qpEncoding(note));
        }
        builder.append("\r\n");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(note)) {
            return 0;
        }
        return note.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NoteInfo)) {
            return false;
        }
        NoteInfo other = (NoteInfo) obj;
        return TextUtils.equals(note, other.note);
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        // A null note is written as "" so the key is always present, whereas the other entry
        // classes drop empty strings.
        jsonObject.put("note", note == null ? "" : note);
        return jsonObject.toJSONString();
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}
