package com.sensetime.library.finance.liveness;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SenseTime motion liveness API. Without an activated licence no detection runs,
 * so there are no images of a last detection.
 */
public class MotionLivenessApi {
    private static final MotionLivenessApi INSTANCE = new MotionLivenessApi();

    public static MotionLivenessApi getInstance() {
        return INSTANCE;
    }

    public List<byte[]> getLastDetectImages() {
        return new ArrayList<byte[]>();
    }
}
