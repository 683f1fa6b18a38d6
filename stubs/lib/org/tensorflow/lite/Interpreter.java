/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite). The served library
 * runs the model in a native library built for Android only, which a desktop JVM can't load, so
 * this one runs no model: each run fills the outputs with the detections that a run has set with
 * setOutputs (output index -> array of the output's shape), and leaves them zero (nothing found)
 * where none are set.
 */
package org.tensorflow.lite;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class Interpreter {

    private static final Map<Integer, Object> sOutputs = new HashMap<>();

    public Interpreter(ByteBuffer model) {
    }

    /** The outputs that the following runs give, by output index. */
    public static synchronized void setOutputs(Map<Integer, Object> outputs) {
        sOutputs.clear();
        sOutputs.putAll(outputs);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        synchronized (Interpreter.class) {
            for (Map.Entry<Integer, Object> output : outputs.entrySet()) {
                Object value = sOutputs.get(output.getKey());
                if (value != null) {
                    copy(value, output.getValue());
                }
            }
        }
    }

    private static void copy(Object from, Object to) {
        if (from instanceof Object[]) {
            for (int i = 0; i < Array.getLength(from); i++) {
                copy(Array.get(from, i), Array.get(to, i));
            }
        } else {
            System.arraycopy(from, 0, to, 0, Array.getLength(from));
        }
    }
}
