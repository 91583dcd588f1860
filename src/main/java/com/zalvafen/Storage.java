/*
 * Keeps a string array in record 1 of the named record store, encoded as an int count followed by
 * one modified-UTF string per element. save writes the whole array each time, overwriting record 1
 * when the store already holds records and adding it otherwise, and load reads it back. Each call
 * opens and closes the store itself, so no handle is held between calls, and load returns null on
 * any failure.
 */
package com.zalvafen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** Qatorlar massivini shu nomdagi RecordStore ning 1-yozuvida saqlaydi. */
public final class Storage {

    private String name;

    public Storage(String name) {
        this.name = name;
    }

    /** Saqlangan qatorlar, hech narsa saqlanmagan bo'lsa null. */
    public final String[] load() {
        try {
            // Opening with false makes a store that was never saved throw, and the catch turns
            // that into null rather than an empty array.
            RecordStore store = RecordStore.openRecordStore(name, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            // The record bytes are already in the stream, so the store can be closed before the
            // count and strings are parsed.
            String[] lines = new String[in.readInt()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = in.readUTF();
            }
            return lines;
        } catch (Exception ex) {
            return null;
        }
    }

    public final void save(String[] lines) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(lines.length);
            for (int i = 0; i < lines.length; i++) {
                dos.writeUTF(lines[i]);
            }
            byte[] data = baos.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Relies on the first added record getting ID 1, so every later save overwrites that
            // same record instead of adding more.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
