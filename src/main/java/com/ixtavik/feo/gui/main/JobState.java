package com.ixtavik.feo.gui.main;

/** State of a queued file. */
public enum JobState {
    WAITING, QUEUED, PREPROCESSING, POSTPROCESSING, ENCODING, TAGGING, FINISHED, FILE_ALREADY_EXISTS, ERROR
}
