/*
 * Persists a Sequence as one Java-serialized object in "tracks_data/data.mtd" under a track
 * directory, and keeps a "sharedmf" directory of exported MIDI copies. The path helpers create any
 * missing directory each time they are called. copyToShared copies "inner2.mid" into "sharedmf",
 * and cleanSharedExcept prunes other files there, keeping the name it is given plus ".mid".
 */
package com.garviren.ecomposerlite.storage;

import com.garviren.ecomposerlite.model.Sequence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class TrackStorage {
    /**
     * Goes through getTracksDir, so even resolving the path for a read creates "tracks_data" if it
     * is absent.
     */
    private File getDataFile(File trackDir) {
        File dir = this.getTracksDir(trackDir);
        return new File(dir, "data.mtd");
    }

    private File getSharedDir(File trackDir) {
        File directory = new File(trackDir, "sharedmf");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    // Removes every file in the shared directory except "<fileName>.mid".
    private void deleteSharedExcept(File trackDir, String fileName) {
        File shareDir = this.getSharedDir(trackDir);
        File[] files = shareDir.listFiles();
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted; subdirectories are always kept.
        if (files != null) {
            for (File f : files) {
                if (!f.isDirectory() && !(fileName + ".mid").equals(f.getName())) {
                    f.delete();
                }
            }
        }
    }


    private File getTracksDir(File trackDir) {
        File tracksDir = new File(trackDir, "tracks_data");
        if (!tracksDir.exists()) {
            tracksDir.mkdirs();
        }
        return tracksDir;
    }

    /**
     * Throws FileNotFoundException when nothing has been saved yet, and ClassCastException if the
     * stored object is not a Sequence.
     */
    public Sequence load(File trackDir) throws IOException, ClassNotFoundException {

        ObjectInputStream is = null;
        FileInputStream fis = null;
        try {
            File dir = this.getDataFile(trackDir);
            fis = new FileInputStream(dir);
            BufferedInputStream bis = new BufferedInputStream(fis, 8192);
            is = new ObjectInputStream(bis);
            return (Sequence) is.readObject();
        } finally {
            // Closing the object stream also closes the buffered and file streams beneath it;
            // close errors are ignored because the object has already been read.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            } else if (fis != null) {
                // The object stream was never made, for example on an empty file.
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void save(File trackDir, Sequence sequence) throws IOException {
        ObjectOutputStream os = null;
        try {
            File dir = this.getTracksDir(trackDir);
            // Same path that getDataFile builds; FileOutputStream truncates any earlier data, so
            // only the latest save remains.
            File file = new File(dir, "data.mtd");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
            os = new ObjectOutputStream(bos);
            os.writeObject(sequence);
        } finally {
            if (os != null) {
                // Closing flushes the buffered bytes to the file, so a failure here is thrown.
                os.close();
            }
        }
    }

    public void cleanSharedExcept(File trackDir, String fileName) {
        deleteSharedExcept(trackDir, fileName);

    }

    // Copies "inner2.mid" from the track directory into the shared directory under the given name.
    public File copyToShared(File trackDir, String fileName) throws IOException {
        File innerMidFile = new File(trackDir, "inner2.mid");
        File shareDir = this.getSharedDir(trackDir);
        File shareMidFile = new File(shareDir, fileName);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(innerMidFile));
            os = new BufferedOutputStream(new FileOutputStream(shareMidFile));
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and for a non-empty buffer it never returns 0, so
            // the loop copies 1 KB chunks until the end.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                // Closing the buffered output flushes its final bytes, so the copy is complete
                // only after this call.
                os.close();
            }
        }
        // A copy named "song.mid" survives a later cleanSharedExcept(trackDir, "song"), because
        // that call keeps the given name plus ".mid".
        return shareMidFile;
    }
}
