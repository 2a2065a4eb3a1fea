/*
 * Stores a track's waveform as a row whose float samples are packed into one byte array column,
 * next to the maximum sample value. ORMLite reads and writes that column through setTrack and
 * getTrack, which convert between the float array held in data and the byte encoding.
 */
package com.inqbarna.splyce.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import timber.log.Timber;

@DatabaseTable(tableName = "waveforms")
public class Waveform {
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * useGetSet makes ORMLite go through getTrack and setTrack, so this field itself is never
     * assigned and the samples live in data.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, useGetSet = true)
    private byte[] track;

    @DatabaseField
    private float waveformMaxValue;

    private float[] data;

    Waveform() {
    }

    public void setTrack(byte[] array) {
        if( array != null ) {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
            try {
                // The layout is a 4-byte count followed by that many 4-byte floats, read
                // big-endian by DataInputStream; 3 samples take 4 + 12 = 16 bytes.
                int iSize = dis.readInt();
                data = new float[iSize];
                for (int i = 0; i < iSize; i++) {
                    data[i] = dis.readFloat();
                }
            } catch (IOException e) {
                Timber.tag("SplyceDB").e("Error loading waveform");
            }
        }
    }

    public byte[] getTrack() {
        // A null data array is stored as a null column value, and getTrack writes the same layout
        // that setTrack reads.
        byte[] result = null;
        if( data != null ) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeInt(data.length);
                for (float datum : data) {
                    dos.writeFloat(datum);
                }

                dos.flush();

                result = baos.toByteArray();

                dos.close();
            } catch (IOException e) {
                Timber.tag("SplyceDB").e("Error saving waveform bytes");
            }
        }

        return result;
    }

    public void setData(float[] data) {
        this.data = data;
    }

    public void setMax(float max) {
        waveformMaxValue = max;
    }

    public float[] getData() {
        return data;
    }

    public float getMax() {
        return waveformMaxValue;
    }
}
