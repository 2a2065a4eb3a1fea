/*
 * An immutable pair of an audio row's id and its file path. Both values are fixed at construction
 * and are only read back afterwards, so a wrapper can be shared or sorted freely.
 */
package com.inqbarna.splyce.menuchooser.folders;

/**
 * A MediaStore audio row reduced to its _ID and file path. The folder screen sorts these by path
 * and hands them to the selection, which reads only the id.
 */
public class PathWrapper {

    private final long id;
    private final String path;

    public PathWrapper(long id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * The MediaStore audio _ID, the same kind of id the chooser's selection holds.
     */
    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
