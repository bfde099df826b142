package com.sensetime.idcard;

/**
 * Stand-in for the SenseTime ID card recognizer: only its side-to-read modes.
 */
public class IDCardRecognizer {
    public enum Mode {
        FRONT, BACK
    }
}
