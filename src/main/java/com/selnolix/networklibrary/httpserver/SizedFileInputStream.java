package com.selnolix.networklibrary.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** A file stream that serves one range of the file: it reports that range's length as available. */
public class SizedFileInputStream extends FileInputStream {
    private final long length;

    public SizedFileInputStream(File file, long length) throws FileNotFoundException {
        super(file);
        this.length = length;
    }

    @Override
    public int available() {
        return (int) Math.min(length, Integer.MAX_VALUE);
    }
}
