package org.alsavo.utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.jmatio.io.MatFileReader;
import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLArray;

/**
 * Reads and writes MATLAB .mat files (through JMatIO).
 */
public class MatlabIO {

    /**
     * @return the variables of the file by name; empty when it cannot be read
     */
    public static HashMap<String, MLArray> readMAT(String file) {
        HashMap<String, MLArray> content = new HashMap<String, MLArray>();
        try {
            content.putAll(new MatFileReader().read(new File(file), MatFileReader.HEAP_BYTE_BUFFER));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void writeMAT(String file, ArrayList<MLArray> variables) throws IOException {
        new MatFileWriter(new File(file), variables);
    }
}
