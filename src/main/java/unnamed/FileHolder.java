/*
 * Specializes ValueHolder to hold the File passed at construction.
 */
package unnamed;

import java.io.File;

public class FileHolder extends ValueHolder<File> {

    public FileHolder(File file) {
        super(file);
    }
}
