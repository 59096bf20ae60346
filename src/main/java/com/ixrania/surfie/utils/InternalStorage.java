package com.ixrania.surfie.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serialized objects kept in the app's private files, one file per key.
 */
public class InternalStorage {

    public static void writeObject(Context context, String key, Object object) throws IOException {
        try (FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        }
    }

    /**
     * Throws when nothing was stored under the key (FileNotFoundException) or the file cannot be
     * read back.
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        try (FileInputStream fis = context.openFileInput(key);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        }
    }
}
